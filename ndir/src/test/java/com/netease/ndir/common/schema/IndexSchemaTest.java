/*
 * Tests IndexSchema and RuntimeIndexSchema. An IndexSchema must survive a JSON round trip through
 * toString with equality and hash intact. A RuntimeIndexSchema gives tokenizer factories to
 * analyzed string fields from a TokenizerInitiallizer. It also answers, through
 * IsConfigNeedChange, IdConfigNeedChange and SdConfigNeedChange, whether another schema differs in
 * ways that matter to each config. Every test starts from a fresh copy of the "hot" fixture with
 * four fields and changes one thing, so each answer can be traced to that change. Two small test
 * factories, a separator splitter and an upper-case filter, keep the tokenizer results easy to
 * predict.
 */
package com.netease.ndir.common.schema;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.netease.ndir.common.tokenizer.FilteredTokenizerFactory;
import com.netease.ndir.common.tokenizer.IInitializable;
import com.netease.ndir.common.tokenizer.ITokenFilterFactory;
import com.netease.ndir.common.tokenizer.ITokenizerFactory;
import com.netease.ndir.common.tokenizer.TokenizerInitiallizer;
import com.netease.ndir.common.util.JacksonConv;
import com.netease.ndir.common.util.NDirParms;
import com.netease.ndir.common.util.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class IndexSchemaTest {

    /** Splits on the separator its attributes name */
    public static class SplitTokenizerFactory implements ITokenizerFactory<List<String>>, IInitializable {
        /**
         * A single space is the separator unless init reads another. String.split treats it as a
         * regular expression, and "," works as a plain one.
         */
        private String separator = " ";

        @Override
        public void init(NDirParms param) {
            // Reads the "separator" attribute of the ObjectDef and keeps the current value when
            // the attribute is absent.
            separator = param.getStr("separator", separator);
        }

        @Override
        public List<String> create(Reader reader) {
            try {
                // Reads the whole Reader into a string and splits that. An IOException is rethrown
                // as IllegalStateException, so callers see an unchecked exception.
                return create(StringUtil.fromReader(reader));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public List<String> create(String input) {
            // Returns a modifiable ArrayList so that filters such as the upper-case one can change
            // the list in place.
            return new ArrayList<String>(Arrays.asList(input.split(separator)));
        }
    }

    public static class UpperCaseFilterFactory implements ITokenFilterFactory<List<String>> {
        @Override
        public List<String> create(List<String> tokens) {
            // Works in place on the list it is given, which must therefore be modifiable, and
            // returns the same list.
            tokens.replaceAll(String::toUpperCase);
            return tokens;
        }
    }

    /**
     * The field "name" has "comma" as its index tokenizer and "upper" as its query tokenizer; the
     * tokenizer test shows them being used that way. The pop score and filter sources are compared
     * as text, so a single space changes equality.
     */
    static IndexSchema schema() {
        IndexSchema schema = new IndexSchema();
        schema.setName("hot");
        schema.setIdFields(new String[] { "id" });
        schema.setBalanceFields(new String[] { "userId" });
        schema.setDefaultQueryField("name");
        schema.setStoreAll(true);
        schema.setPopScore(new PopScoreConfig("Pop", "public class Pop {}", PopScoreType.FLOAT));
        schema.setFilterConfig(new FilterConfig("Filter", "public class Filter {}"));
        schema.setMergeConfig(new MergeConfig());
        schema.setNrtConfig(new IndexNRTConfig());
        schema.setFields(new ArrayList<FieldSchema>(Arrays.asList(
                new FieldSchema("id", FieldType.LONG, true, true, false),
                new FieldSchema("userId", FieldType.STRING, true, true, false, false, null, null),
                new FieldSchema("name", FieldType.STRING, true, true, true, false, "comma", "upper"),
                new FieldSchema("price", FieldType.FLOAT, true, true, true))));
        return schema;
    }

    /**
     * Both tokenizer definitions use the splitter with separator ",". Only "upper" adds the
     * upper-case filter after the split.
     */
    static TokenizerInitiallizer<List<String>> tokenizers() throws Exception {
        ObjectDef split = new ObjectDef(SplitTokenizerFactory.class.getName(),
                Collections.<String, Object> singletonMap("separator", ","));
        ObjectDef upper = new ObjectDef(UpperCaseFilterFactory.class.getName(), null);
        return new TokenizerInitiallizer<List<String>>(Arrays.asList(
                new TokenizerSchema("comma", split, null),
                new TokenizerSchema("upper", split, Collections.singletonList(upper))));
    }

    /**
     * Linear search by field name; an unknown name throws with that name as the message.
     */
    private static FieldSchema field(IndexSchema schema, String name) {
        for (FieldSchema f : schema.getFields()) {
            if (f.getName().equals(name))
                return f;
        }
        throw new IllegalArgumentException(name);
    }

    @Test
    public void schemaWrittenAsJsonReadsBackEqual() throws Exception {
        IndexSchema schema = schema();
        // toString must write JSON that JacksonConv can read back into an equal schema with the
        // same hash and the same text.
        IndexSchema read = JacksonConv.getDefaultInstance().fromJson(schema.toString(), IndexSchema.class);
        assertEquals(schema, read);
        assertEquals(schema.hashCode(), read.hashCode());
        assertEquals(schema.toString(), read.toString());
        // Only a space differs in the pop score source, and equals must notice it.
        read.setPopScore(new PopScoreConfig("Pop", "public class Pop { }", PopScoreType.FLOAT));
        assertFalse(schema.equals(read));
    }

    @Test
    public void runtimeSchemaGivesAnalyzedStringFieldsTheirTokenizers() throws Exception {
        RuntimeIndexSchema<List<String>> runtime = new RuntimeIndexSchema<List<String>>(schema(), tokenizers());
        RuntimeFieldSchema<List<String>> name = runtime.getField("name");
        // The comma split keeps the space inside a token: "a b,c" gives ["a b", "c"].
        assertEquals(Arrays.asList("a b", "c"), name.getIndexTokenizerFty().create("a b,c"));
        assertTrue(name.getQueryTokenizerFty() instanceof FilteredTokenizerFactory);
        // A tokenizer with filters is wrapped in FilteredTokenizerFactory, which splits first and
        // then upper-cases to ["A B", "C"].
        assertEquals(Arrays.asList("A B", "C"), name.getQueryTokenizerFty().create(new java.io.StringReader("a b,c")));
        // not analyzed, or not a string: no tokenizer
        assertNull(runtime.getField("userId").getIndexTokenizerFty());
        assertNull(runtime.getField("price").getIndexTokenizerFty());
        // Built without a TokenizerInitiallizer, even the analyzed field gets no tokenizer.
        assertNull(new RuntimeIndexSchema<List<String>>(schema()).getField("name").getIndexTokenizerFty());

        IndexSchema unknown = schema();
        // "none" is not defined in tokenizers(), so building the runtime schema must fail with a
        // message naming the field.
        field(unknown, "name").setQueryTokenizer("none");
        try {
            new RuntimeIndexSchema<List<String>>(unknown, tokenizers());
            fail("a tokenizer nobody defined was accepted");
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage().contains("name"));
        }
    }

    private static void assertChanges(IndexSchema changed, boolean is, boolean id, boolean sd) throws Exception {
        // Compares the fixture against the changed schema and checks the Is, Id and Sd answers
        // together in one array assertion.
        RuntimeIndexSchema<List<String>> runtime = new RuntimeIndexSchema<List<String>>(schema(), tokenizers());
        assertArrayEquals(new boolean[] { is, id, sd }, new boolean[] { runtime.IsConfigNeedChange(changed),
                runtime.IdConfigNeedChange(changed), runtime.SdConfigNeedChange(changed) });
    }

    @Test
    public void changeChecksAnswerForWhatChanged() throws Exception {
        // An unchanged copy needs no change anywhere.
        assertChanges(schema(), false, false, false);

        IndexSchema type = schema();
        // A field type change, FLOAT to DOUBLE, affects all three configs.
        field(type, "price").setType(FieldType.DOUBLE);
        assertChanges(type, true, true, true);

        IndexSchema tokenizer = schema();
        // An index tokenizer change affects Is and Sd but not Id.
        field(tokenizer, "name").setIndexTokenizer("upper");
        assertChanges(tokenizer, true, false, true);

        IndexSchema popScore = schema();
        // A pop score source change, here one added space, affects Is and Sd only.
        popScore.setPopScore(new PopScoreConfig("Pop", "public class Pop { }", PopScoreType.FLOAT));
        assertChanges(popScore, true, false, true);
        // The source is back to the fixture's and only the type changes, FLOAT to INT; this also
        // brings in Id.
        popScore.setPopScore(new PopScoreConfig("Pop", "public class Pop {}", PopScoreType.INT));
        assertChanges(popScore, true, true, true);

        IndexSchema queryField = schema();
        // The default query field matters only to Sd.
        queryField.setDefaultQueryField("ame");
        assertChanges(queryField, false, false, true);

        IndexSchema structure = schema();
        // Setting a query structure, which the fixture lacks, matters only to Sd.
        structure.setQueryStructure(new QueryStructrueMeta("{\"0\":[\"name:common.string\"]}"));
        assertChanges(structure, false, false, true);

        IndexSchema unset = schema();
        // When storeAll and defaultQueryField are null on both sides, nothing is reported. When
        // they are null against set values, Is and Sd are reported.
        unset.setStoreAll(null);
        unset.setDefaultQueryField(null);
        RuntimeIndexSchema<List<String>> runtime = new RuntimeIndexSchema<List<String>>(unset, tokenizers());
        assertFalse(runtime.IsConfigNeedChange(unset));
        assertFalse(runtime.SdConfigNeedChange(unset));
        assertTrue(runtime.IsConfigNeedChange(schema()));
        assertTrue(runtime.SdConfigNeedChange(schema()));
    }

    @Test
    public void queryStructureChecksCompareDescriptions() throws Exception {
        IndexSchema withStructure = schema();
        // The runtime schema holds a structure listing "name". An identical one needs no change; a
        // missing one, or one listing "id" instead, makes Sd report a change.
        withStructure.setQueryStructure(new QueryStructrueMeta("{\"0\":[\"name\"]}"));
        RuntimeIndexSchema<List<String>> runtime = new RuntimeIndexSchema<List<String>>(withStructure, tokenizers());
        assertFalse(runtime.SdConfigNeedChange(withStructure));
        assertTrue(runtime.SdConfigNeedChange(schema()));
        IndexSchema other = schema();
        other.setQueryStructure(new QueryStructrueMeta("{\"0\":[\"id\"]}"));
        assertTrue(runtime.SdConfigNeedChange(other));
    }
}
