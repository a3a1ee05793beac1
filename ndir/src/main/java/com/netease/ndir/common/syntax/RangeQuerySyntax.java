/*
 * Bounds on a field with inclusive flags. The public constructors store both bounds as the same
 * boxed type: Boolean, Integer, Long, Float, Double or String. Both flags start true and change
 * only through the setters after construction. Subclasses for exact matches pass one value as both
 * bounds.
 */
package com.netease.ndir.common.syntax;

public class RangeQuerySyntax extends FieldQuerySyntax
{

	/**
	 * Declared as Object, so readers must know which constructor built the range in order to cast;
	 * BooleanQuerySyntax and NumberQuerySyntax cast here.
	 */
	protected Object from;

	protected Object to;

	protected boolean fromInclusive = true;

	protected boolean toInclusive = true;

	public Object getFrom()
	{
		return from;
	}

	public Object getTo()
	{
		return to;
	}

	public boolean isFromInclusive()
	{
		return fromInclusive;
	}

	public boolean isToInclusive()
	{
		return toInclusive;
	}

	protected RangeQuerySyntax()
	{
	}

	public RangeQuerySyntax(String field, boolean from, boolean to)
	{
		super(field);
		setRange(from, to);
	}

	public RangeQuerySyntax(String field, int from, int to)
	{
		super(field);
		setRange(from, to);
	}

	public RangeQuerySyntax(String field, long from, long to)
	{
		super(field);
		setRange(from, to);
	}

	public RangeQuerySyntax(String field, float from, float to)
	{
		super(field);
		setRange(from, to);
	}

	public RangeQuerySyntax(String field, double from, double to)
	{
		super(field);
		setRange(from, to);
	}

	public RangeQuerySyntax(String field, String from, String to)
	{
		super(field);
		setRange(from, to);
	}

	/**
	 * The generic parameter makes both bounds share one inferred type, and primitive arguments are
	 * autoboxed on the way in. The values are stored as given, and nothing here compares from with
	 * to.
	 */
	private <T> void setRange(T from, T to)
	{
		this.from = from;
		this.to = to;
	}

	/**
	 * @param fromInclusive the fromInclusive to set
	 */
	public void setFromInclusive(boolean fromInclusive)
	{
		this.fromInclusive = fromInclusive;
	}

	/**
	 * @param toInclusive the toInclusive to set
	 */
	public void setToInclusive(boolean toInclusive)
	{
		this.toInclusive = toInclusive;
	}
}
