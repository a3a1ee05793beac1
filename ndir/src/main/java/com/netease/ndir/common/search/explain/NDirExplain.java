/*
 * Turns a Lucene-style text score explanation into a popularity score, a summed text score and a
 * set of per-field sub-query scores. parseFromString walks the lines once, hands each line ending
 * in " product of:" first to parsePopScore and, when that is not the popscore line, to
 * parseExplain. It then merges the resulting QueryExplain objects by field and ExplainType through
 * a map keyed by ExplainKey. Only a line's leading number and its weight, ConstantScore,
 * fieldWeight or popscore marker are read, and indentation is trimmed away, so nesting depth plays
 * no part. fullFill merges in sub-queries from elsewhere and must come after parsing, which
 * replaces the set.
 */
package com.netease.ndir.common.search.explain;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class NDirExplain {
    /**
     * Set from the last popscore line seen; stays 0 when the text has none.
     */
    private float popScore = 0f;
    /**
     * Sum of the scores of every counted weight, ConstantScore and fieldWeight line that is not
     * swallowed by a preceding weight line.
     */
    private float textScore = 0f;
    /**
     * Replaced wholesale at the end of parseFromString; fullFill adds to it.
     */
    private Set<QueryExplain> subQuerys = new HashSet<>();

    /**
     * Expects a header line whose first space-separated token is the total score, then reads the
     * other lines top to bottom with a manual index, because a weight line makes the loop jump
     * past its nested lines. textScore is added to rather than reset, so a second call on the same
     * instance builds on the first call's total, while subQuerys is replaced. An empty first line
     * or one without a space makes substring throw.
     */
    public void parseFromString(String luceneExplain) {
        // split drops trailing empty strings, so a final newline, as in the third sample, adds no
        // empty line.
        String[] lines = luceneExplain.split("\n");
        int index = 1;
        String line = lines[0];
        // Merges sub-queries of the same field and type, e.g. the four weight lines on Name in the
        // first sample share one key and end up as one QueryExplain.
        Map<ExplainKey, QueryExplain> map = new HashMap<>();
        int pos = line.indexOf(" ");
        // The header's total is parsed but not stored; a non-numeric token throws
        // NumberFormatException here.
        parseFloatValue(line.substring(0, pos));
        while (index < lines.length) {
            // Trimming strips the uneven indentation, so the endsWith and contains tests see the
            // bare text and the score token starts at position 0.
            line = lines[index].trim();
            index++;
            // Only lines ending in " product of:" carry a score worth reading; sum, tf, idf, boost
            // and queryNorm lines are passed over. The short-circuit runs parsePopScore only on
            // these lines, and when it consumes the popscore line that line stays out of
            // textScore.
            if (line.endsWith(" product of:") && !parsePopScore(line)) {
                QueryExplain queryExplain = parseExplain(line);
                // Null for product lines without a known marker, such as "(MATCH) product of:" or
                // "queryWeight(...), product of:", which are simply skipped.
                if (queryExplain != null) {
                    // In the third sample the six counted lines give 0.0 + 0.0 + 0.05902003 +
                    // 11.802082 + 1.0467277E-5 + 1.7221687, about 13.5833, which matches that
                    // sample's "(MATCH) sum of" line.
                    textScore += queryExplain.getScore();
                    ExplainKey key = new ExplainKey(queryExplain.getField(), queryExplain.getType());
                    // The first QueryExplain seen for a key stays in the map and receives the
                    // later scores through addScore; the later objects are not kept.
                    if (map.containsKey(key)) {
                        map.get(key).addScore(queryExplain.getScore());
                    } else {
                        map.put(key, queryExplain);
                    }
                    // A weight score is the product of its queryWeight and fieldWeight, so the
                    // nested fieldWeight line must not be counted a second time; ConstantScore
                    // lines have only boost and queryNorm below them, which the main loop passes
                    // over anyway.
                    if (line.contains("(MATCH) weight(")) {
                        // skip the nested lines of this weight up to its fieldWeight entry
                        index++;
                        while (index < lines.length) {
                            line = lines[index].trim();
                            // Stops on the first fieldWeight line and steps past it; if none
                            // follows, the scan runs to the end and the remaining lines are not
                            // parsed.
                            if (line.endsWith(" product of:") && line.contains("(MATCH) fieldWeight(")) {
                                index++;
                                break;
                            }
                            index++;
                        }
                    }
                }
            }
        }
        // Only the merged values remain; whatever subQuerys held before, including entries added
        // by fullFill, is dropped.
        subQuerys = new HashSet<>(map.values());
    }

    /**
     * Recognises the popscore line by its exact ending, stores its leading number in popScore and
     * returns true; any other line leaves popScore untouched and returns false. In the third
     * sample the trimmed line "1314.0 = (MATCH) popscore, product of:" sets popScore to 1314.0.
     */
    public boolean parsePopScore(String line) {
        if (line.endsWith("(MATCH) popscore, product of:")) {
            int pos = line.indexOf(" ");
            String str = line.substring(0, pos);
            // Tokens in exponent form, such as 1.0E-5, go through parseFloatValue; plain decimals
            // go straight to Float.parseFloat.
            if (str.contains("E")) {
                popScore = parseFloatValue(str);
            } else {
                popScore = Float.parseFloat(str);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns null unless the line holds one of three markers; weight and fieldWeight both map to
     * VectorScore, ConstantScore maps to ConstantScore, and the tests run in that order. The score
     * is the token before the first space and the field runs from just after the marker to the
     * first colon of the line.
     */
    public QueryExplain parseExplain(String line) {
        // The score token ends at the first space, so the line must already be trimmed; with a
        // leading space pos would be 0 and parsing the empty token would throw
        // NumberFormatException.
        int pos = line.indexOf(" ");
        ExplainType type;
        int fieldPos;
        if (line.contains("(MATCH) weight(")) {
            type = ExplainType.VectorScore;
            fieldPos = line.indexOf("(MATCH) weight(") + "(MATCH) weight(".length();
        } else if (line.contains("(MATCH) ConstantScore(")) {
            type = ExplainType.ConstantScore;
            fieldPos = line.indexOf("(MATCH) ConstantScore(") + "(MATCH) ConstantScore(".length();
        } else if (line.contains("(MATCH) fieldWeight(")) {
            type = ExplainType.VectorScore;
            fieldPos = line.indexOf("(MATCH) fieldWeight(") + "(MATCH) fieldWeight(".length();
        } else {
            return null;
        }
        System.out.println(line);
        String str = line.substring(0, pos);
        float score;
        if (!str.contains("E")) {
            score = Float.parseFloat(str);
        } else {
            score = parseFloatValue(str);
        }
        // The field ends at the first colon in the whole line, so the third sample's "11.802082 =
        // (MATCH) weight(NameKeyword:..." gives field NameKeyword with score 11.802082; a matched
        // line with no colon makes substring throw.
        String field = line.substring(fieldPos, line.indexOf(":"));
        return new QueryExplain(field, type, score);
    }

    // parses scientific notation by scaling the mantissa by powers of ten
    private float parseFloatValue(String line) {
        // Splitting "1.0467277E-5" gives mantissa "1.0467277" and exponent "-5"; the sign goes
        // into add, pow becomes 5, and the mantissa is scaled by 10^-5 to 0.000010467277.
        String[] splits = line.split("E");
        float value = Float.parseFloat(splits[0]);
        boolean add = true;
        int pow;
        // No "E" means a plain decimal, returned as parsed.
        if (splits.length == 1) {
            return value;
        }
        if (splits[1].startsWith("-")) {
            add = false;
            pow = Integer.parseInt(splits[1].substring(1));
        } else {
            pow = Integer.parseInt(splits[1]);
        }
        // BigDecimal keeps the mantissa's decimal digits exact while shifting, so only the final
        // floatValue rounds.
        return new BigDecimal(splits[0]).scaleByPowerOfTen(add ? pow : -pow).floatValue();
    }

    /**
     * Merges extra sub-queries into subQuerys and modifies the argument: entries equal, by
     * QueryExplain's equals, to ones already held are removed from it, so afterwards it holds only
     * the newly added entries, while the entries already held keep their own scores.
     */
    public void fullFill(Set<QueryExplain> querys) {
        querys.removeAll(subQuerys);
        subQuerys.addAll(querys);
    }

    public float getPopScore() {
        return popScore;
    }


    public float getTextScore() {
        return textScore;
    }

    /**
     * Returns the live set, so changes made by the caller affect this object.
     */
    public Set<QueryExplain> getSubQuerys() {
        return subQuerys;
    }

    /**
     * Map key pairing a field name with an ExplainType, so one field scored both as ConstantScore
     * and as VectorScore stays as two entries, as NameKeyword does in the third sample.
     */
    class ExplainKey {
        String field;
        ExplainType type;

        @Override
        public int hashCode() {
            // field must be non-null, which holds for keys built from parseExplain's substring.
            return field.hashCode() * 31 + type.hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof ExplainKey) {
                ExplainKey oKey = (ExplainKey) obj;
                if (!oKey.field.equals(field)) return false;
                // Type is compared by identity, which is enough for enum constants.
                if (oKey.type != type) return false;
                return true;
            }
            return false;
        }

        ExplainKey(String field, ExplainType type) {
            this.field = field;
            this.type = type;
        }
    }

    /**
     * Parses the third sample and prints popScore, textScore and each merged sub-query as
     * field-type-score; with that sample the first two come out as 1314.0 and about 13.5833.
     */
    public static void main(String[] args) {
        // Sample explanations in the layout parseFromString reads: a header line holding the
        // total, then unevenly indented "score = description" lines, which the parser accepts
        // because it trims each line.
        String explain = "109.10368 = (MATCH) custom(+ConstantScore(DJProgram:^@^@^@^A) +ConstantScore(Valid:^@^@^@c) +((+ArtistName:爱春天 +ArtistName:爱 +ArtistName:春 +ArtistName:天) (+Alias:爱 +Alias:春天 +Alias:春 +Alias:天) (+AlbumAlias:爱 +AlbumAlias:春天) (+AlbumName:爱 +AlbumName:春天) () ConstantScore(NameKeyword:爱春天) NameKeyword:爱春天 (+SongAndArtistName:爱 +SongAndArtistName:春天 +SongAndArtistName:春 +SongAndArtistName:天) (+Name:爱 +Name:春天 +Name:春 +Name:天)), popscore) STRICT, product of:\n" +
                "109.10368 = custom score: sum of:\n" +
                "1.1036868 = (MATCH) sum of:\n" +
                "0.019333912 = (MATCH) ConstantScore(DJProgram:^@^@^@^A), product of:\n" +
                "    1.0 = boost\n" +
                "     0.019333912 = queryNorm\n" +
                "    0.019333912 = (MATCH) ConstantScore(Valid:^@^@^@c), product of:\n" +
                "       1.0 = boost\n" +
                "        0.019333912 = queryNorm\n" +
                "      1.065019 = (MATCH) product of:\n" +
                "      4.7925854 = (MATCH) sum of:\n" +
                "         2.4248629 = (MATCH) sum of:\n" +
                "            0.38283065 = (MATCH) weight(SongAndArtistName:爱 in 815020), product of:\n" +
                "    0.12166852 = queryWeight(SongAndArtistName:爱), product of:\n" +
                "       6.2930107 = idf(docFreq=26194, maxDocs=5211271)\n" +
                "        0.019333912 = queryNorm\n" +
                "       3.1465054 = (MATCH) fieldWeight(SongAndArtistName:爱 in 815020), product of:\n" +
                "          1.0 = tf(termFreq(SongAndArtistName:爱)=1)\n" +
                "           6.2930107 = idf(docFreq=26194, maxDocs=5211271)\n" +
                "            0.5 = fieldNorm(field=SongAndArtistName, doc=815020)\n" +
                "         0.9719197 = (MATCH) weight(SongAndArtistName:春天 in 815020), product of:\n" +
                "            0.19386083 = queryWeight(SongAndArtistName:春天), product of:\n" +
                "               10.026984 = idf(docFreq=625, maxDocs=5211271)\n" +
                "                0.019333912 = queryNorm\n" +
                "         5.013492 = (MATCH) fieldWeight(SongAndArtistName:春天 in 815020), product of:\n" +
                "            1.0 = tf(termFreq(SongAndArtistName:春天)=1)\n" +
                "             10.026984 = idf(docFreq=625, maxDocs=5211271)\n" +
                "              0.5 = fieldNorm(field=SongAndArtistName, doc=815020)\n" +
                "           0.5976153 = (MATCH) weight(SongAndArtistName:春 in 815020), product of:\n" +
                "              0.15201475 = queryWeight(SongAndArtistName:春), product of:\n" +
                "          7.8625965 = idf(docFreq=5451, maxDocs=5211271)\n" +
                "           0.019333912 = queryNorm\n" +
                "          3.9312983 = (MATCH) fieldWeight(SongAndArtistName:春 in 815020), product of:\n" +
                "             1.0 = tf(termFreq(SongAndArtistName:春)=1)\n" +
                "              7.86\t25965 = idf(docFreq=5451, maxDocs=5211271)\n" +
                "               0.5 = fieldNorm(field=SongAndArtistName, doc=815020)\n" +
                "            0.47249714 = (MATCH) weight(SongAndArtistName:天 in 815020), product of:\n" +
                "      0.13516818 = queryWeight(SongAndArtistName:天), product of:\n" +
                "         6.991248 = idf(docFreq=13030, maxDocs=5211271)\n" +
                "          0.019333912 = queryNorm\n" +
                "         3.495624 = (MATCH) fieldWeight(SongAndArtistName:天 in 815020), product of:\n" +
                "            1.0 = tf(termFreq(SongAndArtistName:天)=1)\n" +
                "             6.991248 = idf(docFreq=13030, maxDocs=5211271)\n" +
                "              0.5 = fieldNorm(field=SongAndArtistName, doc=815020)\n" +
                "         2.3677225 = (MATCH) sum of:\n" +
                "            0.34661055 = (MATCH) weight(Name:爱 in 815020), product of:\n" +
                "    0.11576992 = queryWeight(Name:爱), product of:\n" +
                "       5.9879203 = idf(docFreq=35539, maxDocs=5211271)\n" +
                "        0.019333912 = queryNorm\n" +
                "       2.9939601 = (MATCH) fieldWeight(Name:爱 in 815020), product of:\n" +
                "          1.0 = tf(termFreq(Name:爱)=1)\n" +
                "           5.9879203 = idf(docFreq=35539, maxDocs=5211271)\n" +
                "            0.5 = fieldNorm(field=Name, doc=815020)\n" +
                "         0.9065923 = (MATCH) weight(Name:春天 in 815020), product of:\n" +
                "            0.18723235 = queryWeight(Name:春天), product of:\n" +
                "               9.684142 = idf(docFreq=881, maxDocs=5211271)\n" +
                "                0.019333912 = queryNorm\n" +
                "  4.842071 = (MATCH) fieldWeight(Name:春天 in 815020), product of:\n" +
                "     1.0 = tf(termFreq(Name:春天)=1)\n" +
                "      9.684142 = idf(docFreq=881, maxDocs=5211271)\n" +
                "       0.5 = fieldNorm(field=Name, doc=815020)\n" +
                "    0.6099553 = (MATCH) weight(Name:春 in 815020), product of:\n" +
                "       0.15357618 = queryWeight(Name:春), product of:\n" +
                "          7.943358 = idf(docFreq=5028, maxDocs=5211271)\n" +
                "           0.019333912 = queryNorm\n" +
                "          3.971679 = (MATCH) fieldWeight(Name:春 in 815020), product of:\n" +
                "             1.0 = tf(termFreq(Name:春)=1)\n" +
                "              7.943358 = idf(docFreq=5028, maxDocs=5211271)\n" +
                "               0.5 = fieldNorm(field=Name, doc=815020)\n" +
                "            0.50456417 = (MATCH) weight(Name:天 in 815020), product of:\n" +
                "  0.13967963 = queryWeight(Name:天), product of:\n" +
                "     7.224592 = idf(docFreq=10318, maxDocs=5211271)\n" +
                "      0.019333912 = queryNorm\n" +
                "     3.612296 = (MATCH) fieldWeight(Name:天 in 815020), product of:\n" +
                "        1.0 = tf(termFreq(Name:天)=1)\n" +
                "         7.224592 = idf(docFreq=10318, maxDocs=5211271)\n" +
                "          0.5 = fieldNorm(field=Name, doc=815020)\n" +
                "   0.22222222 = coord(2/9)\n" +
                "108.0 = (MATCH) popscore, product of:\n" +
                " 108.0 = popscore(doc=815020)\n" +
                "  1.0 = boost\n" +
                "   1.0 = queryNorm\n" +
                "1.0 = queryBoost";
        // Second sample ends with a zero popscore line, so parsing it sets popScore to 0.0.
        String explain2 = "5.888143 = (MATCH) custom(+ConstantScore(DJProgram:^@^@^@^A) +ConstantScore(Valid:^@^@^@c) +(ArtistName:爱 Alias:爱 AlbumAlias:爱 AlbumName:爱 ConstantScore(AlbumNameKeyword:爱*) ConstantScore(NameKeyword:爱*) NameKeyword:爱 SongAndArtistName:爱 Name:爱), popscore) STRICT, product of:\n" +
                "5.888143 = custom score: sum of:\n" +
                " 5.888143 = (MATCH) sum of:\n" +
                "    0.04006587 = (MATCH) ConstantScore(DJProgram:^@^@^@^A), product of:\n" +
                "       1.0 = boost\n" +
                "        0.04006587 = queryNorm\n" +
                " 0.04006587 = (MATCH) ConstantScore(Valid:^@^@^@c), product of:\n" +
                "    1.0 = boost\n" +
                "     0.04006587 = queryNorm\n" +
                "    5.8080115 = (MATCH) product of:\n" +
                "       7.467443 = (MATCH) sum of:\n" +
                "          3.3303382 = (MATCH) weight(AlbumAlias:爱 in 526929), product of:\n" +
                "  0.36528468 = queryWeight(AlbumAlias:爱), product of:\n" +
                "     9.117104 = idf(docFreq=1554, maxDocs=5211271)\n" +
                "      0.04006587 = queryNorm\n" +
                "     9.117104 = (MATCH) fieldWeight(AlbumAlias:爱 in 526929), product of:\n" +
                "        1.0 = tf(termFreq(AlbumAlias:爱)=1)\n" +
                "         9.117104 = idf(docFreq=1554, maxDocs=5211271)\n" +
                "          1.0 = fieldNorm(field=AlbumAlias, doc=526929)\n" +
                "       1.0749868 = (MATCH) weight(AlbumName:爱 in 526929), product of:\n" +
                "          0.26251182 = queryWeight(AlbumName:爱), product of:\n" +
                "             6.552006 = idf(docFreq=20217, maxDocs=5211271)\n" +
                "              0.04006587 = queryNorm\n" +
                " 4.0950036 = (MATCH) fieldWeight(AlbumName:爱 in 526929), product of:\n" +
                "    1.0 = tf(termFreq(AlbumName:爱)=1)\n" +
                "     6.552006 = idf(docFreq=20217, maxDocs=5211271)\n" +
                "      0.625 = fieldNorm(field=AlbumName, doc=526929)\n" +
                "   0.04006587 = (MATCH) ConstantScore(AlbumNameKeyword:爱*), product of:\n" +
                "      1.0 = boost\n" +
                "       0.04006587 = queryNorm\n" +
                "      0.04006587 = (MATCH) ConstantScore(NameKeyword:爱*), product of:\n" +
                "         1.0 = boost\n" +
                "          0.04006587 = queryNorm\n" +
                "         1.4891227 = (MATCH) weight(NameKeyword:爱 in 526929), product of:\n" +
                "            0.34543595 = queryWeight(NameKeyword:爱), product of:\n" +
                "  8.621701 = idf(docFreq=2551, maxDocs=5211271)\n" +
                "   0.04006587 = queryNorm\n" +
                "  4.3108506 = (MATCH) fieldWeight(NameKeyword:爱 in 526929), product of:\n" +
                "     1.0 = tf(termFreq(NameKeyword:爱)=1)\n" +
                "      8.621701 = idf(docFreq=2551, maxDocs=5211271)\n" +
                "       0.5 = fieldNorm(field=NameKeyword, doc=526929)\n" +
                "    0.59500796 = (MATCH) weight(SongAndArtistName:爱 in 526929), product of:\n" +
                "       0.25213495 = queryWeight(SongAndArtistName:爱), product of:\n" +
                "          6.2930107 = idf(docFreq=26194, maxDocs=5211271)\n" +
                "           0.04006587 = queryNorm\n" +
                "        2.359879 = (MATCH) fieldWeight(SongAndArtistName:爱 in 526929), product of:\n" +
                "           1.0 = tf(termFreq(SongAndArtistName:爱)=1)\n" +
                "             6.2930107 = idf(docFreq=26194, maxDocs=5211271)\n" +
                "              0.375 = fieldNorm(field=SongAndArtistName, doc=526929)\n" +
                " 0.8978558 = (MATCH) weight(Name:爱 in 526929), product of:\n" +
                "    0.23991123 = queryWeight(Name:爱), product of:\n" +
                "       5.9879203 = idf(docFreq=35539, maxDocs=5211271)\n" +
                "        0.04006587 = queryNorm\n" +
                "       3.7424502 = (MATCH) fieldWeight(Name:爱 in 526929), product of:\n" +
                "          1.0 = tf(termFreq(Name:爱)=1)\n" +
                "           5.9879203 = idf(docFreq=35539, maxDocs=5211271)\n" +
                "            0.625 = fieldNorm(field=Name, doc=526929)\n" +
                "       0.7777778 = coord(7/9)\n" +
                "    0.0 = (MATCH) popscore, product of:\n" +
                "      0.0 = popscore(doc=526929)\n" +
                "      1.0 = boost\n" +
                "      1.0 = queryNorm\n" +
                "  1.0 = queryBoost";

        // Third sample has scores in exponent form, such as 1.0467277E-5, which go through
        // parseFloatValue.
        String explain3 = "1327.5833 = (MATCH) custom(+ConstantScore(DJProgram:^@^@^@^A^0.0)^0.0 +ConstantScore(Valid:^@^@^@c^0.0)^0.0 +(ArtistName:爱^1.0E-5 Alias:爱^0.0050 ConstantScore(NameKeyword:爱*^1.5)^1.5 NameKeyword:爱^2.0 SongAndArtistName:爱^1.0E-5 Name:爱), popscore) STRICT, product of:\n" +
                "1327.5833 = custom score: sum of:\n" +
                "   13.5832815 = (MATCH) sum of:\n" +
                "      0.0 = (MATCH) ConstantScore(DJProgram:^@^@^@^A^0.0)^0.0, product of:\n" +
                "  0.0 = boost\n" +
                "   0.039346687 = queryNorm\n" +
                "  0.0 = (MATCH) ConstantScore(Valid:^@^@^@c^0.0)^0.0, product of:\n" +
                "     0.0 = boost\n" +
                "      0.039346687 = queryNorm\n" +
                "     13.5832815 = (MATCH) sum of:\n" +
                "        0.05902003 = (MATCH) ConstantScore(NameKeyword:爱*^1.5)^1.5, product of:\n" +
                "     1.5 = boost\n" +
                "      0.039346687 = queryNorm\n" +
                "     11.802082 = (MATCH) weight(NameKeyword:爱^2.0 in 76812), product of:\n" +
                "        0.96371454 = queryWeight(NameKeyword:爱^2.0), product of:\n" +
                "           2.0 = boost\n" +
                "            12.24645 = idf(docFreq=79, maxDocs=6128599)\n" +
                "   0.039346687 = queryNorm\n" +
                "  12.24645 = (MATCH) fieldWeight(NameKeyword:爱 in 76812), product of:\n" +
                "     1.0 = tf(termFreq(NameKeyword:爱)=1)\n" +
                "      12.24645 = idf(docFreq=79, maxDocs=6128599)\n" +
                "       1.0 = fieldNorm(field=NameKeyword, doc=76812)\n" +
                "    1.0467277E-5 = (MATCH) weight(SongAndArtistName:爱^1.0E-5 in 76812), product of:\n" +
                "       2.56703E-6 = queryWeight(SongAndArtistName:爱^1.0E-5), product of:\n" +
                "          1.0E-5 = boost\n" +
                "           6.5241323 = idf(docFreq=24448, maxDocs=6128599)\n" +
                "            0.039346687 = queryNorm\n" +
                " 4.077583 = (MATCH) fieldWeight(SongAndArtistName:爱 in 76812), product of:\n" +
                "    1.0 = tf(termFreq(SongAndArtistName:爱)=1)\n" +
                "     6.5241323 = idf(docFreq=24448, maxDocs=6128599)\n" +
                "      0.625 = fieldNorm(field=SongAndArtistName, doc=76812)\n" +
                "   1.7221687 = (MATCH) weight(Name:爱 in 76812), product of:\n" +
                "      0.26031065 = queryWeight(Name:爱), product of:\n" +
                "       6.615821 = idf(docFreq=22306, maxDocs=6128599)\n" +
                "        0.039346687 = queryNorm\n" +
                "       6.615821 = (MATCH) fieldWeight(Name:爱 in 76812), product of:\n" +
                "          1.0 = tf(termFreq(Name:爱)=1)\n" +
                "           6.615821 = idf(docFreq=22306, maxDocs=6128599)\n" +
                "            1.0 = fieldNorm(field=Name, doc=76812)\n" +
                " 1314.0 = (MATCH) popscore, product of:\n" +
                "    1314.0 = popscore(doc=76812)\n" +
                "     1.0 = boost\n" +
                "      1.0 = queryNorm\n" +
                "  1.0 = queryBoost\n";
        NDirExplain ins = new NDirExplain();
        ins.parseFromString(explain3);
        System.out.println("complete");
        System.out.println(ins.getPopScore());
        System.out.println(ins.getTextScore());
        for (QueryExplain q : ins.getSubQuerys()) {
            System.out.println(q.getField() + "-" + q.getType() + "-" + q.getScore());
        }
    }
}
