/*
 * Builds a map from schema id to tokenizer factory out of a list of tokenizer schemas. For each
 * schema, the constructor creates the tokenizer class and each filter class by reflection through
 * newTFactory. Any instance that implements IInitializable is given its definition's attributes. A
 * schema without filters maps straight to its tokenizer; otherwise the tokenizer and its filters
 * are wrapped together in a FilteredTokenizerFactory.
 */
package com.netease.ndir.common.tokenizer;

import com.netease.ndir.common.schema.ObjectDef;
import com.netease.ndir.common.schema.TokenizerSchema;
import com.netease.ndir.common.util.NDirParms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TokenizerInitiallizer<T> {

    /**
     * Filled only by the constructor and returned directly by getTokenizers, so callers see and
     * can change the live map.
     */
    private Map<String, ITokenizerFactory<T>> tokenizers = new HashMap<String, ITokenizerFactory<T>>();

    /**
     * Needs a class loadable by name that has an accessible no-argument constructor. A missing
     * class, a failed instantiation or a failed init propagates out and aborts the whole
     * constructor.
     */
    @SuppressWarnings("unchecked")
    private Object newTFactory(ObjectDef objDef) throws Exception {
        Class<?> clazz = Class.forName(objDef.getClazz());
        Object ret = clazz.newInstance();
        if (ret instanceof IInitializable) {
            NDirParms param = new NDirParms(objDef.getAttributes());
            ((IInitializable) ret).init(param);
        }
        return ret;
    }

    /**
     * A null list leaves the map empty. Each cast to a factory interface is checked at runtime, so
     * a configured class that does not implement it fails here with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public TokenizerInitiallizer(List<TokenizerSchema> analyzerSchemas)
            throws Exception {
        if (analyzerSchemas == null)
            return;
        for (TokenizerSchema schema : analyzerSchemas) {
            ITokenizerFactory<T> tokenizer = (ITokenizerFactory<T>) newTFactory(schema.getTokenizer());
            List<ITokenFilterFactory<T>> filters = new ArrayList<ITokenFilterFactory<T>>();
            List<ObjectDef> filterSchemas = schema.getFilters();
            if (filterSchemas != null && !filterSchemas.isEmpty()) {
                for (ObjectDef filter : filterSchemas) {
                    filters.add((ITokenFilterFactory<T>) newTFactory(filter));
                }
            }
            // A null filter list and an empty filter list both produce the plain tokenizer, with
            // no wrapper around it.
            if (filters.isEmpty()) {
                // A repeated schema id overwrites the earlier entry, so the later schema wins.
                tokenizers.put(schema.getId(), tokenizer);
            } else {
                tokenizers.put(schema.getId(),
                        new FilteredTokenizerFactory<T>(tokenizer, filters));
            }

        }

    }

    /**
     * Returns null for an id that no schema declared.
     */
    public ITokenizerFactory<T> getTokenizer(String name) {
        return tokenizers.get(name);
    }

    public Map<String, ITokenizerFactory<T>> getTokenizers() {
        return tokenizers;
    }
}
