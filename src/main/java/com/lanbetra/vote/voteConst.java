package com.lanbetra.vote;

/**
 * Names and defaults shared by the vote classes.
 */
public interface voteConst	{
	/**
	 * Both attribute names must match in every class that shares these maps. Renaming one splits
	 * the cache and the locks.
	 */
	public final static String VOTECONFIGS="vtcfgs2005"; //hashtable in servlet context
	public final static String VOTELOCKS="vtlcks2005";   //hashtable in servlet context for log locks
	public final static String VERSION="ver. 1.6"; //current version
	/**
	 * Raw HTML, appended unescaped after the results table.
	 */
	public final static String CPR="&nbsp;&copy;&nbsp;<a href=mailto:info@votewell.example>Votewell</a>&nbsp;"; //copyright notice
  //property names
  public final static String CONFIG="config";     //config file
	public final static String ACTION="act";        //action name 
  public final static String VOTE="vote";
  public final static String LOG="log";
  public final static String AFTER="after";
	public final static String VIEW="view";
  public final static String COOKIES="cookies";
  public final static String BGCOLOR="bgcolor";
	public final static String FGCOLOR="fgcolor";
	public final static String SIZE="size";
	public final static String FACE="face";
  public final static String TITLE="title";
  public final static String COLUMN="column";
  public final static String VOTECOLOR="votecolor"; //vote bar color
  //default values
  public final static String DEFBGCOLOR="#FFFFFF";
	public final static String DEFFGCOLOR="#000000";
	public final static String DEFVOTECOLOR="#FF0000";
  public final static String DEFCOOKIES="0";
  public final static String DEFCOLUMN="1";
  public final static String DEFTITLE="Votewell vote";
  //other vars
	public final static String OPTIONS="options";
	/**
	 * Holds the config file's lastModified as a string, used to detect edits.
	 */
	public final static String EDITED="edited";         //config modification date
	public final static String FICT="fct";
	public final static String WAPVOTE="wpv";
  //external vars
  public final static String VOTENAME="ColdbeansVote";
	//constants
	public final static int MAX_WML=900;
	public final static int MAX_VOTES=20;
}
