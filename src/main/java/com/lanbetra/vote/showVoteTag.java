/*
 * Renders a vote-results HTML table from a log file as a JSP tag that produces all of its output
 * at the end tag. doEndTag makes sure two servlet-context hashtables exist: one caches parsed
 * configs by config path, and one holds a lock object per log path. It then loads the config
 * through getConfig and hands it to showLog, which counts log lines per option and writes rows
 * sorted by count. The lock objects are shared by every tag using the same context, so reads of
 * one log file synchronize on the same object. setPageContext must run before doEndTag, and
 * setConfig supplies the config path.
 */
package com.lanbetra.vote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

public class showVoteTag implements Tag, voteConst {
	private PageContext pageContext;
	private Tag parent;
	private String config=null;
	private Hashtable cfgs=null;       //each config data
	private Hashtable forLock=null;    //each logfile lock
 /**
   *
   * start tag
   *
   */
  public int doStartTag() throws JspException {
    //nothing for start
    return Tag.SKIP_BODY;
  }
 /**
   *
   * end tag
   *
   */
  public int doEndTag() throws JspException {
		StringBuffer out=new StringBuffer("");
    //set structures
    ServletContext context=pageContext.getServletContext();
    // getConfig reads cfgs and forLock, so both must be attached before it is called; the first
    // request creates them and later requests reuse the context's copies.
    if((cfgs=(Hashtable)context.getAttribute(VOTECONFIGS))==null) {
      cfgs=new Hashtable();
      context.setAttribute(VOTECONFIGS,cfgs);
    }
    if((forLock=(Hashtable)context.getAttribute(VOTELOCKS))==null) {
      forLock=new Hashtable();
      context.setAttribute(VOTELOCKS,forLock);
    }
    //get config
    Hashtable cfg=getConfig(config);
    if(cfg==null)
			throw new JspException("Could not read config file "+config);
    // showLog looks up its lock by this log path, so a config without one would have no lock
    // object to synchronize on.
    if(cfg.get(LOG)==null)
			throw new JspException("Could not detect log file from your config");
		//show log
		showLog(cfg,out);
		//finish
		try {
			pageContext.getOut().write(out.toString());
		} catch (IOException e) {
			throw new JspException("IO Error: "+e.getMessage());
		}
		// Clears the per-request fields after output is written, so the instance keeps no
		// references to the shared tables between uses.
		dropData();
		return(Tag.EVAL_PAGE);
	}
  /**
   *
   * release data after request
   *
   */
  public void release() {
		dropData();
	}
  private void dropData() {
		config=null;
		cfgs=null;
		forLock=null;
	}
  /**
   *
   * set (servlet) context
   *
   */
  public void setPageContext(PageContext pageContext) {
    this.pageContext=pageContext;
  }
  /**
   *
   * Tag parent
   *
   */
  public void setParent(Tag parent) {
    this.parent=parent;
  }
  /**
   *
   * get parent
   *
   */
  public Tag getParent() {
    return(parent);
  }
  /**
   *
   * Tag config setter
   *
   */
  public void setConfig(String config) {
    this.config=config;
  }
  /**
   *
   * get config
   *
   */
  public String getConfig() {
    return(config);
  }
  /**
   *
   * to read config file
   *
   */
  private Hashtable getConfig(String configFile) {
    Hashtable cfg=null;  
    ServletContext context=pageContext.getServletContext();
    //check if we have data
    if((cfg=(Hashtable)cfgs.get(configFile))!=null) {
			File f=lookupFile(context,configFile);
			if(((String)cfg.get(EDITED)).equals(""+f.lastModified())) { //file not changed
				return(cfg);
			} else {  //file was changed
				cfgs.remove(configFile);
				cfg=null;
			}
		}
    //read config
    Hashtable config=new Hashtable();
    if(!Util.readConfig(context,configFile,config)) return(null);
    cfgs.put(configFile,config);
		//add to lock system
		String 	logFile=(String)config.get(LOG);
		// Only the first config naming a given log file creates its lock object, so every config
		// sharing that log path synchronizes on one object.
		if((logFile!=null)&&(forLock.get(logFile)==null))	
			forLock.put(logFile,new Object());
		return(config);
  }
  /**
   *
   * to show current log
   *
   */
  private void showLog(Hashtable cfg,StringBuffer out) throws JspException {
		String fileName=(String) cfg.get(LOG);
		String font=Util.getFont(cfg);
		//read data from log
		Vector logData=new Vector();  //store log file data
		Hashtable varData=new Hashtable(); //votes per option
		long total=0L;    //total votes
		ServletContext context=pageContext.getServletContext();
		try {                //read log
			synchronized (forLock.get(fileName)) {
				BufferedReader log=new BufferedReader(new InputStreamReader(new FileInputStream(lookupFile(context,fileName))));
				String s=null;
				while((s=log.readLine())!=null) logData.addElement(s);
				log.close();
			}
		} catch (Exception e) {
			throw new JspException("Could not read log file "+fileName);
		}
		//count data
		for(int i=0;i<logData.size();i++) {
			String line=(String)logData.elementAt(i);
			//skip first field
			int comma=line.indexOf(",");
			// Drops the text up to the first comma unless that comma is at the start or the end.
			// Done twice, "x,y,Yes" becomes "y,Yes" and then "Yes", while "x,y," keeps "y,"
			// because its remaining comma is last.
			if(( comma>0)&&(comma!=line.length()-1)) line=line.substring(comma+1);
			//skip second field
			comma=line.indexOf(",");
			if(( comma>0)&&(comma!=line.length()-1)) line=line.substring(comma+1);
			//add to results
			Long num=(Long)varData.get(line);
			// Counts are held as immutable Long values, so an increment replaces the entry rather
			// than changing it in place.
			if(num==null) {
				varData.put(line,new Long(1L));
			} else {
				varData.remove(line);
				varData.put(line,new Long(num.longValue()+1L));
			}
			total++;
		}
		logData=null;
		//output table
		out.append(font);
		if(varData.size()==0) {
			out.append("<br><br>We have no results at this time");
		} else {  //display existing
			out.append("<table border=0 width=\"100%\">\n");
			out.append("<tr><td width=\"40%\" nowrap>"+font+"<b>Option</b></font></td><td width=\"10%\" nowrap><b>"+font+"Result</b></font></td><td nowrap width=\"10%\"><b>"+font+"%</b></font></td><td nowrap width=\"40%\">"+font+"&nbsp;</font></td></tr>\n");
			// Each pass finds the largest remaining count and removes it, so rows come out in
			// descending order. With a strict comparison, a tie goes to whichever key the
			// enumeration yields first. Every count is at least one, so key is never left null.
			while(varData.size()>0) {
				Enumeration e=varData.keys();
				String key=null;
				long max=0L;
				while(e.hasMoreElements()) {
					String k=(String)e.nextElement();
					long l=((Long)varData.get(k)).longValue();
					if(l>max) {
						key=k;
						max=l;
					}
				}
				varData.remove(key);         //remove biggest
				// total is nonzero here because at least one line was counted. For 3 of 4 votes,
				// the percent cell gets 75.0 formatted by Util.formatValue, and the bar cell width
				// is (int)75, giving "75%".
				out.append("<tr><td nowrap width=\"40%\">"+font+escapeHtml(key)+"</font></td><td nowrap width=\"10%\">"+font+max+"</font></td><td nowrap width=\"10%\">"+font+Util.formatValue((float)(100.0*(float)max/(float)total))+"%</font></td>");
				out.append("<td nowrap width=\"40%\">");
				out.append(font);
				out.append("<table width=\"100%\">");
				out.append("<tr><td nowrap bgcolor=\""+cfg.get(VOTECOLOR)+"\" width=\""+((int)(100.0*(float)max/(float)total))+"%\">&nbsp;</td><td nowrap>&nbsp;</td></tr></table></font></td></tr>\n");
			}
			out.append("</table>\n");
		}
		//output copyright notice
		out.append("<br><br>"+CPR+"&nbsp;&nbsp;"+VERSION);
		out.append("</font>\n");
		cfg=null;
		logData=null;
		varData=null;
		font=null;
	}
  /**
   *
   * to encode text for HTML output
   *
   */
  private String escapeHtml(String s) {
		// A null value maps to an empty string; only the five characters below are replaced.
		if(s==null) return("");
		StringBuffer sb=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++) {
			char c=s.charAt(i);
			switch(c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return(sb.toString());
	}
  /**
   * 
   * to resolve a file relative to the web root
   * 
   */
  private File lookupFile(ServletContext context,String fileName) {
		File f=new File(fileName);
		// Relative paths resolve under the web application's real root path.
		if(f.isAbsolute()) return(f);
		return(new File(context.getRealPath("/"),fileName));
	}
}
