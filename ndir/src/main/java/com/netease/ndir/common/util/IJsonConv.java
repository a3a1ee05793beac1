/*
 * Contract for converting objects to and from JSON, as strings or byte arrays or through a Reader
 * or Writer. Read and write failures surface as IOException.
 */
package com.netease.ndir.common.util;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

public interface IJsonConv {
	public <R> R fromJson(String jsonStr, Class<R> clazz) throws IOException;

	public <R> R fromJson(byte[] jsonByte, Class<R> clazz) throws IOException;

	public <R> R fromJson(Reader reader, Class<R> clazz) throws IOException;

	public String toJsonStr(Object obj) throws IOException;

	public byte[] toJsonByte(Object obj) throws IOException;

	public void toJson(Writer writer, Object obj) throws IOException;
}
