/*
 * A stand-in for the NDir server, which can't be had here: one index of it, its
 * documents kept in memory, searched by the query string and the NDirQuery that the
 * clients send, and the terms searched counted for the hot queries.
 */
package com.netease.ndir.stub;

import com.netease.ndir.common.ResponseCode;
import com.netease.ndir.common.exception.NDirException;
import com.netease.ndir.common.hotquery.HotQueryView;
import com.netease.ndir.common.index.IndexOperation;
import com.netease.ndir.common.index.IndexRequest;
import com.netease.ndir.common.index.JsonIndexReqParser;
import com.netease.ndir.common.schema.FieldSchema;
import com.netease.ndir.common.schema.FieldType;
import com.netease.ndir.common.schema.IndexSchema;
import com.netease.ndir.common.schema.RuntimeIndexSchema;
import com.netease.ndir.common.search.NDirScoreDocView;
import com.netease.ndir.common.search.SearchResultView;
import com.netease.ndir.common.syntax.ClauseQuerySyntax;
import com.netease.ndir.common.syntax.NDirQuery;
import com.netease.ndir.common.syntax.RangeQuerySyntax;
import com.netease.ndir.common.syntax.TermsQuerySyntax;
import com.netease.ndir.common.util.FieldValueUtil;
import com.netease.ndir.common.util.JacksonConv;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubIndex {
    private final IndexSchema schema;
    private final RuntimeIndexSchema<Object> runtime;
    private final JsonIndexReqParser parser;
    // documents by the values of their id fields, in the order they came
    private final Map<List<Object>, Map<String, Object>> docs = new LinkedHashMap<List<Object>, Map<String, Object>>();
    // field to searched value to how often it was searched
    private final Map<String, Map<String, Integer>> searched = new HashMap<String, Map<String, Integer>>();

    public StubIndex(IndexSchema schema) {
        this.schema = schema;
        this.runtime = new RuntimeIndexSchema<Object>(schema);
        this.parser = new JsonIndexReqParser(runtime);
    }

    public IndexSchema getSchema() {
        return schema;
    }

    /**
     * @return one {code, message} per document, or null when all of them passed
     */
    public List<Map<String, Object>> push(List<Object> reqDocs) throws IOException {
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        boolean failed = false;
        for (Object reqDoc : reqDocs) {
            Map<String, Object> result = new LinkedHashMap<String, Object>();
            try {
                IndexRequest req = parser.parse(JacksonConv.getDefaultInstance().toJsonStr(reqDoc));
                List<Object> key = new ArrayList<Object>();
                for (String idField : schema.getIdFields()) {
                    if (req.getDataField(idField) == null) {
                        throw new IllegalArgumentException("Id field missing:" + idField);
                    }
                    key.add(req.getDataField(idField));
                }
                Map<String, Object> doc = docs.get(key);
                if (req.getOp() == null) {
                    throw new IllegalArgumentException("Operation missing");
                } else if (req.getOp() == IndexOperation.DELETE) {
                    docs.remove(key);
                } else if (doc != null && req.getOp() == IndexOperation.UPDATE) {
                    doc.putAll(req.getDataMap());
                } else {
                    docs.put(key, req.getDataMap());
                }
                result.put("code", ResponseCode.OK.getResCode());
                result.put("message", ResponseCode.OK.getMsg());
            } catch (IllegalArgumentException e) {
                failed = true;
                result.put("code", ResponseCode.PARAMETER.getResCode());
                result.put("message", e.getMessage());
            }
            results.add(result);
        }
        return failed ? results : null;
    }

    private FieldType typeOf(String field) throws NDirException {
        FieldSchema fieldSchema = runtime.getField(field);
        if (fieldSchema == null) {
            throw new NDirException(ResponseCode.QSTR_ERROR, "Unknown field:" + field);
        }
        return fieldSchema.getType();
    }

    private void count(String field, String value) {
        Map<String, Integer> values = searched.get(field);
        if (values == null) {
            values = new HashMap<String, Integer>();
            searched.put(field, values);
        }
        Integer num = values.get(value);
        values.put(value, num == null ? 1 : num + 1);
    }

    // a STRING value matches when it contains the term ignoring case, other types when equal
    private boolean termMatches(Map<String, Object> doc, String field, String term) throws NDirException {
        FieldType type = typeOf(field);
        Object value = doc.get(field);
        if (value == null) {
            return false;
        }
        if (type == FieldType.STRING) {
            return value.toString().toLowerCase().contains(term.toLowerCase());
        }
        try {
            return FieldValueUtil.compareTo(value, term, type) == 0;
        } catch (IllegalArgumentException e) {
            throw new NDirException(ResponseCode.QSTR_ERROR, "Bad value for " + field + ":" + term);
        }
    }

    private String text(Map<String, Object> doc, String field) throws NDirException {
        typeOf(field);
        Object value = doc.get(field);
        return value == null ? null : value.toString();
    }

    private boolean inRange(Map<String, Object> doc, RangeQuerySyntax range) throws NDirException {
        FieldType type = typeOf(range.getField());
        Object value = doc.get(range.getField());
        if (value == null) {
            return false;
        }
        try {
            if (range.getFrom() != null) {
                int c = FieldValueUtil.compareTo(value, range.getFrom(), type);
                if (c < 0 || (c == 0 && !range.isFromInclusive()))
                    return false;
            }
            if (range.getTo() != null) {
                int c = FieldValueUtil.compareTo(value, range.getTo(), type);
                if (c > 0 || (c == 0 && !range.isToInclusive()))
                    return false;
            }
            return true;
        } catch (IllegalArgumentException e) {
            throw new NDirException(ResponseCode.QSTR_ERROR, "Bad range for " + range.getField());
        }
    }

    private boolean matches(Map<String, Object> doc, NDirQuery query) throws NDirException {
        String value;
        switch (query.getType()) {
        case TERMS:
            TermsQuerySyntax terms = query.getTerms();
            for (String term : terms.getTerms()) {
                boolean match = termMatches(doc, terms.getField(), term);
                if (match != terms.isMustOccur())
                    return match;
            }
            return terms.isMustOccur();
        case PHRASE:
            value = text(doc, query.getPhrase().getField());
            String phrase = query.getPhrase().getPhrase();
            return value != null && (query.getPhrase().isUsePrefix() ? value.startsWith(phrase) : value.contains(phrase));
        case PREFIX:
            value = text(doc, query.getPrefix().getField());
            return value != null && value.startsWith(query.getPrefix().getPrefix());
        case FUZZY:
            value = text(doc, query.getFuzzy().getField());
            return value != null && value.toLowerCase().contains(query.getFuzzy().getFuzzy().toLowerCase());
        case RANGE:
            return inRange(doc, query.getRange());
        default:
            boolean must = false;
            boolean should = false;
            for (ClauseQuerySyntax clause : query.getClauses()) {
                boolean match = matches(doc, clause);
                switch (clause.getOccur()) {
                case MUST:
                    if (!match)
                        return false;
                    must = true;
                    break;
                case MUST_NOT:
                    if (match)
                        return false;
                    break;
                default:
                    should |= match;
                }
            }
            return must || should;
        }
    }

    private void countTerms(NDirQuery query) {
        switch (query.getType()) {
        case TERMS:
            for (String term : query.getTerms().getTerms())
                count(query.getTerms().getField(), term);
            break;
        case PHRASE:
            count(query.getPhrase().getField(), query.getPhrase().getPhrase());
            break;
        case PREFIX:
            count(query.getPrefix().getField(), query.getPrefix().getPrefix());
            break;
        case FUZZY:
            count(query.getFuzzy().getField(), query.getFuzzy().getFuzzy());
            break;
        case CLAUSE:
            for (ClauseQuerySyntax clause : query.getClauses())
                countTerms(clause);
            break;
        default:
        }
    }

    /**
     * The documents that the balance values, the query string q and the posted
     * query all match; the terms searched are counted when countTerms is set
     */
    private List<Map<String, Object>> match(Map<String, String> params, NDirQuery query, boolean countTerms)
            throws NDirException {
        Map<String, String> balance = new HashMap<String, String>();
        if (!"1".equals(params.get("stype"))) {
            String first = params.get("bfValue");
            if (first == null || first.isEmpty()) {
                throw new NDirException(ResponseCode.BFVALUE_ERROR, "Balance field value required");
            }
            String[] bFields = schema.getBalanceFields();
            for (int i = 0; i < bFields.length; i++) {
                String value = params.get(i == 0 ? "bfValue" : "bfValue" + i);
                if (value != null)
                    balance.put(bFields[i], value);
            }
        }
        List<String[]> terms = new ArrayList<String[]>();
        String q = params.get("q");
        if (q != null) {
            for (String term : q.trim().split(" +")) {
                if (term.isEmpty())
                    continue;
                int colon = term.indexOf(':');
                String[] fieldTerm = colon < 0 ? new String[] { schema.getDefaultQueryField(), term }
                        : new String[] { term.substring(0, colon), term.substring(colon + 1) };
                typeOf(fieldTerm[0]);
                terms.add(fieldTerm);
            }
        }
        if (countTerms) {
            for (String[] term : terms)
                count(term[0], term[1]);
            if (query != null)
                countTerms(query);
        }
        List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();
        docs: for (Map<String, Object> doc : docs.values()) {
            for (Map.Entry<String, String> bf : balance.entrySet()) {
                try {
                    if (FieldValueUtil.compareTo(doc.get(bf.getKey()), bf.getValue(), typeOf(bf.getKey())) != 0)
                        continue docs;
                } catch (IllegalArgumentException e) {
                    throw new NDirException(ResponseCode.BFVALUE_ERROR, "Bad balance value:" + bf.getValue());
                }
            }
            for (String[] term : terms) {
                if (!termMatches(doc, term[0], term[1]))
                    continue docs;
            }
            if (query == null || matches(doc, query))
                hits.add(doc);
        }
        return hits;
    }

    public SearchResultView search(Map<String, String> params, NDirQuery query) throws NDirException {
        List<Map<String, Object>> hits = match(params, query, true);
        String sort = params.get("sort");
        if (sort != null) {
            final List<String[]> sortFields = new ArrayList<String[]>();
            for (String sortField : sort.split(",")) {
                String[] fieldOrder = sortField.trim().split("[ +]");
                if (runtime.getField(fieldOrder[0]) == null) {
                    throw new NDirException(ResponseCode.PARAMETER, "Unknown sort field:" + fieldOrder[0]);
                }
                sortFields.add(fieldOrder);
            }
            Collections.sort(hits, (a, b) -> {
                for (String[] fieldOrder : sortFields) {
                    FieldType type = runtime.getField(fieldOrder[0]).getType();
                    int c = FieldValueUtil.compareTo(a.get(fieldOrder[0]), b.get(fieldOrder[0]), type);
                    if (c != 0)
                        return fieldOrder.length > 1 && fieldOrder[1].equalsIgnoreCase("desc") ? -c : c;
                }
                return 0;
            });
        }
        int offset = params.containsKey("offset") ? Integer.parseInt(params.get("offset")) : 0;
        int length = params.containsKey("length") ? Integer.parseInt(params.get("length")) : 10;
        List<String> fl = params.containsKey("fl") ? Arrays.asList(params.get("fl").split(",")) : null;
        List<NDirScoreDocView> views = new ArrayList<NDirScoreDocView>();
        for (Map<String, Object> doc : hits.subList(Math.min(offset, hits.size()), Math.min(offset + length, hits.size()))) {
            Map<String, Object> fields = new LinkedHashMap<String, Object>(doc);
            if (fl != null)
                fields.keySet().retainAll(fl);
            NDirScoreDocView view = new NDirScoreDocView();
            view.setFields(fields);
            views.add(view);
        }
        SearchResultView result = new SearchResultView();
        result.setTotalHit(hits.size());
        result.setOffset(offset);
        result.setDocs(views);
        return result;
    }

    public SearchResultView delete(Map<String, String> params, NDirQuery query) throws NDirException {
        List<Map<String, Object>> hits = match(params, query, false);
        docs.values().removeAll(hits);
        SearchResultView result = new SearchResultView();
        result.setTotalHit(hits.size());
        return result;
    }

    /**
     * @return the values searched in the field, most searched first, or null when there are none
     */
    public List<HotQueryView> hotQueries(String field) {
        Map<String, Integer> values = searched.get(field);
        if (values == null) {
            return null;
        }
        List<HotQueryView> ret = new ArrayList<HotQueryView>();
        for (Map.Entry<String, Integer> entry : values.entrySet()) {
            ret.add(new HotQueryView(entry.getKey(), entry.getValue()));
        }
        Collections.sort(ret, (a, b) -> Long.compare(b.getNum(), a.getNum()));
        return ret;
    }
}
