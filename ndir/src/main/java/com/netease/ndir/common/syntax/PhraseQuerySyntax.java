package com.netease.ndir.common.syntax;

/**
 * Holds a field, a phrase and flags. Turning prefix or fuzzy matching on switches phrase matching
 * off.
 */
public class PhraseQuerySyntax extends IndistinctQuery
{
	private String phrase;

	private boolean mustOccur = false;
	
	private boolean usePhrase;
	
	private boolean usePrefix = false;
	
	private boolean useFuzzy = false;	
	
	private float similarity = 0.5f;

	private int prefixLength = 0;


	protected PhraseQuerySyntax()
	{
	}
	
	public PhraseQuerySyntax(String field, String phrase, boolean mustOccur)
	{
		super(field);
		this.phrase = phrase;
		this.mustOccur = mustOccur;
		// usePhrase starts false; only setUsePhrase turns it on.
		this.usePhrase = false;
	}
	


	public String getPhrase()
	{
		return phrase;
	}

	/**
	 * @return the mustOccur
	 */
	public boolean isMustOccur()
	{
		return mustOccur;
	}

	/**
	 * @return the usePhrase
	 */
	public boolean isUsePhrase()
	{
		return usePhrase;
	}

	/**
	 * @param usePhrase the usePhrase to set
	 */
	public void setUsePhrase(boolean usePhrase)
	{
		this.usePhrase = usePhrase;
	}

	/**
	 * @return the usePrefix
	 */
	public boolean isUsePrefix()
	{
		return usePrefix;
	}

	/**
	 * @param usePrefix the usePrefix to set
	 */
	public void setUsePrefix(boolean usePrefix)
	{
		// Turning prefix on clears usePhrase, but a later setUsePhrase(true) can still set both.
		if(usePrefix)
		{
			this.usePhrase = false;
		}
		this.usePrefix = usePrefix;
	}

	/**
	 * @return the useFuzzy
	 */
	public boolean isUseFuzzy()
	{
		return useFuzzy;
	}

	/**
	 * @param useFuzzy the useFuzzy to set
	 */
	public void setUseFuzzy(boolean useFuzzy)
	{
		// Same rule as for prefix: enabling fuzzy clears usePhrase, and disabling leaves it as it
		// was.
		if(useFuzzy)
		{
			this.usePhrase = false;
		}
		this.useFuzzy = useFuzzy;
	}

	/**
	 * @return the similarity
	 */
	public float getSimilarity()
	{
		return similarity;
	}

	/**
	 * @param similarity the similarity to set
	 */
	public void setSimilarity(float similarity)
	{
		this.similarity = similarity;
	}

	/**
	 * @return the prefixLength
	 */
	public int getPrefixLength()
	{
		return prefixLength;
	}

	/**
	 * @param prefixLength the prefixLength to set
	 */
	public void setPrefixLength(int prefixLength)
	{
		this.prefixLength = prefixLength;
	}




}
