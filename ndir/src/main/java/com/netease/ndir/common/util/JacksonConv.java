/*
 * Implements IJsonConv on one Jackson ObjectMapper, configured to bind fields directly instead of
 * going through getters and setters. Every conversion method delegates straight to that mapper. A
 * shared default instance is available from getDefaultInstance, and other instances can be built
 * with the same settings.
 */
package com.netease.ndir.common.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Arrays;

import org.codehaus.jackson.annotate.JsonAutoDetect;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.annotate.JsonSerialize;

public class JacksonConv implements IJsonConv {

    /**
     * Built when the class loads and returned by every getDefaultInstance call, so all such
     * callers share one mapper.
     */
    private static final JacksonConv defInstance = new JacksonConv();

    public static JacksonConv getDefaultInstance() {
        return defInstance;
    }

    private final ObjectMapper mp;

    public JacksonConv() {
        mp = new ObjectMapper();
        // Fields of any visibility, including private ones, are eligible for binding.
        mp.setVisibilityChecker(mp.getVisibilityChecker().withFieldVisibility(
                JsonAutoDetect.Visibility.ANY));
        SerializationConfig serConf = mp.getSerializationConfig();
        // Properties whose value is null are left out of the output.
        serConf.setSerializationInclusion(JsonSerialize.Inclusion.NON_NULL);
        // Allows private fields to be read during serialization.
        serConf.set(SerializationConfig.Feature.CAN_OVERRIDE_ACCESS_MODIFIERS, true);
        // With getter detection off and field detection on, the JSON shape follows the declared
        // fields, and getters add no properties.
        serConf.set(SerializationConfig.Feature.AUTO_DETECT_GETTERS, false);
        serConf.set(SerializationConfig.Feature.AUTO_DETECT_IS_GETTERS, false);
        serConf.set(SerializationConfig.Feature.AUTO_DETECT_FIELDS, true);
        DeserializationConfig deserConf = mp.getDeserializationConfig();
        // Allows private fields to be written during deserialization.
        deserConf.set(
                org.codehaus.jackson.map.DeserializationConfig.Feature.CAN_OVERRIDE_ACCESS_MODIFIERS,
                true);
        // Deserialization likewise writes fields directly instead of calling setters, and it does
        // not fill collections through getters.
        deserConf
                .set(org.codehaus.jackson.map.DeserializationConfig.Feature.AUTO_DETECT_SETTERS,
                        false);
        deserConf
                .set(org.codehaus.jackson.map.DeserializationConfig.Feature.USE_GETTERS_AS_SETTERS,
                        false);
        deserConf
                .set(org.codehaus.jackson.map.DeserializationConfig.Feature.AUTO_DETECT_FIELDS,
                        true);
        // Unknown JSON properties are ignored, so input with extra keys still binds to the
        // remaining fields.
        deserConf
                .set(org.codehaus.jackson.map.DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                        false);

    }

    @Override
    public <R> R fromJson(String jsonStr, Class<R> clazz) throws IOException {
        return mp.readValue(jsonStr, clazz);
    }

    @Override
    public String toJsonStr(Object obj) throws IOException {
        return mp.writeValueAsString(obj);
    }

    @Override
    public byte[] toJsonByte(Object obj) throws IOException {
        return mp.writeValueAsBytes(obj);
    }

    @Override
    public <R> R fromJson(Reader reader, Class<R> c) throws IOException {
        return mp.readValue(reader, c);
    }

    @Override
    public void toJson(Writer writer, Object obj) throws IOException {
        mp.writeValue(writer, obj);
    }

    @Override
    public <R> R fromJson(byte[] jsonByte, Class<R> c) throws IOException {
        return mp.readValue(jsonByte, c);
    }

    /**
     * Exposes the mapper itself, so changing its settings affects every user of this instance.
     */
    public ObjectMapper getObjectMapper() {
        return mp;
    }

    /**
     * Demo: prints a mixed array as [1,1.0,"123"], then reads it back as Object[], with Jackson's
     * default Integer, Double and String element types.
     */
    static public void main(String[] args) throws IOException {
        Object[] v = new Comparable[] { 1, 1.0, "123" };
        System.out.println(JacksonConv.getDefaultInstance().toJsonStr(v));
        v = JacksonConv.getDefaultInstance().fromJson("[1,1.0,\"123\"]",
                Object[].class);
        System.out.println(Arrays.toString(v));
    }
}
