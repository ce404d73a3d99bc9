/*
 * A servlet that runs a poll described by a config file. doGet takes the config file name from an
 * init parameter or the query string and loads it through getConfig, which caches it per file name
 * and reloads it when the file's modification time changes. It then dispatches on the action
 * parameter to takeVote, which records one vote, showLog, which tallies the log and renders
 * results, or showVote, which renders the ballot. Votes are appended as "address,date,option"
 * lines to a log file, and both writing and reading a log synchronize on a per-log lock object.
 * Output is WML when the Accept header contains "wap.wml", otherwise HTML.
 */
package com.lanbetra.vote;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpUtils;

public class VoteServlet extends HttpServlet implements voteConst {

  /**
   * Placeholder values; init replaces both with the platform's line and file separators.
   */
  private static String NEWLINE = "\n";
  private static String separator = "/";
  /**
   * Maps a config file name to its loaded settings table; it lives in a servlet context attribute,
   * so every servlet in the application shares one cache.
   */
  private Hashtable cfgs;
  /**
   * Maps a log file name to the object used as its monitor; entries are only ever added, so a log
   * name keeps the same lock across config reloads.
   */
  private Hashtable forLock;
  private ServletContext context;  
  
  public void init(ServletConfig config) throws ServletException {
  
    context = config.getServletContext();
    super.init(config);        
    NEWLINE = System.getProperty("line.separator");
    separator = System.getProperty("file.separator");	    
    // Reuses tables already placed in the context by another instance, so all of them share one
    // cache and one set of locks.
    if ((cfgs = (Hashtable)context.getAttribute(VOTECONFIGS)) == null) {
      cfgs = new Hashtable();
      context.setAttribute(VOTECONFIGS, cfgs);
    }
    if ((forLock = (Hashtable)context.getAttribute(VOTELOCKS)) == null) {
      forLock = new Hashtable();
      context.setAttribute(VOTELOCKS, forLock);
    }    
  }

  public void doPost(HttpServletRequest req,
                     HttpServletResponse res) throws ServletException, IOException {
    doGet(req, res);
  }
  
  public void doGet(HttpServletRequest req,
                    HttpServletResponse res) throws ServletException, IOException {
              
    String queryStr, fname, request;          
    Hashtable site;
    int pos;
    
    // Base URL without the query, used as the target of generated forms so votes post back to this
    // servlet.
    request = HttpUtils.getRequestURL(req).toString();
    if ((pos = request.indexOf("?")) > 0)
      request = request.substring(0, pos);
    
    queryStr = req.getQueryString();    
    String action; 
    if (queryStr == null && getInitParameter(CONFIG) == null) {
      errorMessage("Could not read config file", null, req, res);
      return;      
    }
    // An init parameter wins over the query; if the query has no CONFIG key, the whole query
    // string is taken as the file name, e.g. "?poll.cfg" gives fname "poll.cfg".
    if ((fname = getInitParameter(CONFIG)) == null) {
      fname = getFromQuery(queryStr, CONFIG + "=");
      if (fname.length() == 0)
        fname = queryStr;
    }
    // Empty when the query is null or lacks the key, which then falls back to VOTE.
    action = getFromQuery(queryStr, ACTION + "=");
    site = getConfig(fname);
    if (site == null) {
      errorMessage("Could not read config file "+fname, null, req, res);
      return;
    }    
    
    // The log name is required because it is both the vote file and the key for its lock in
    // forLock.
    if (site.get(LOG) == null) {
      errorMessage("Could not detect log file from your config", site, req, res);
      return;
    }
        
    if (action.length() == 0)
      action = VOTE;
      
    // Any action other than VOTE or LOG shows the ballot, which alone needs OPTIONS.
    if (action.equals(VOTE)) 
      takeVote(request, fname, site, req, res);
    else if (action.equals(LOG))
      showLog(request, site, req, res);
    else {
      if (site.get(OPTIONS) == null) {
        errorMessage("Could not detect options from your config", site, req, res);
        return;
      }
      showVote(request, fname, site, req, res);
    }
  }
  
  /**
   * A cached table is returned only while its EDITED stamp matches the file's current modification
   * time; otherwise the entry is dropped and the file re-read, which also resets the FICT counter.
   * A failed read returns null and leaves nothing cached.
   */
  private Hashtable getConfig(String fname) {
    Hashtable site;
    File file;
    
    if ((site = (Hashtable)cfgs.get(fname)) != null) {
      file = lookupFile(fname);
      if (!((String)site.get(EDITED)).equals(file.lastModified() + ""))
        cfgs.remove(fname);  // if changed
      else 
        return site;
      site = null;
    }
    
    site = new Hashtable();
    if (!Util.readConfig(context, fname, site))
      return null;
    
    cfgs.put(fname, site);
    fname = (String)site.get(LOG);
    // Adds a lock only when none exists, so threads already synchronized on the old object keep
    // using the same monitor after a reload.
    if (fname != null && forLock.get(fname) == null)
      forLock.put(fname, new Object());
     
    return site;
  }  
  
  private void showVote(String request, String fname, Hashtable site,
          HttpServletRequest req, HttpServletResponse res) throws IOException {
          
    String options = (String)site.get(OPTIONS);   
    String column = (String)site.get(COLUMN);
    String title = (String)site.get(TITLE); 
    String s = "", font = Util.getFont(site);
    PrintWriter out;
    StringTokenizer tokens;
    boolean oneColumn = false, wap = false;
    
    // String.valueOf turns a missing header into "null", so the indexOf check cannot fail on null.
    if (String.valueOf(req.getHeader("Accept")).indexOf("wap.wml") >= 0)
      wap = true;
      
    if (wap) { // WML form
      res.setContentType("text/vnd.wap.wml");
      out = res.getWriter();
      out.println("<?xml version=\"1.0\"?>");
      out.println("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" " +
                  "\"http://www.wapforum.org/DTD/wml_1.1.xml\">");
      out.println("<wml>");                                
      out.println("<card id=\"showvote\" title=\"" + site.get(TITLE) +
                  "\">");                        
      out.println("<do type=\"accept\" label=\"Vote\">");                  
      // The form posts back with CONFIG and ACTION=VOTE in the query so takeVote finds the same
      // config; the WML variable sVote is sent as field "wpv".
      out.println("<go href=\"" + request + "?" + CONFIG + "=" + 
                  fname + "&amp;" + 
                  ACTION + "=" + VOTE + 
                  "\" method=\"post\">");                  
      out.println("<postfield name=\"wpv\" value=\"$(sVote)\"/>");                  
      out.println("</go>");          
      out.println("</do>");
      out.println("<p mode=\"nowrap\"><b>" +  title +
                  "</b></p>");      
      out.println("<p mode=\"nowrap\">");
      out.println("<select name=\"sVote\">");
    }
    else {
      res.setContentType("text/html");
      out = res.getWriter();
      out.println("<html>");                    
      out.println("<head>");                
      out.println("<title>" + title + "</title>");               
      out.println("</head>");              
      out.println("<body bgcolor=\"" + site.get(BGCOLOR) + "\">");                                        
      out.println(font);
      out.println("<center><h1>" + title + "</h1></center>");                             
      out.println("<table border=0 width=100%>");               
             
      out.println("<form method=post action=\"" + 
                   request + "?" + CONFIG + "=" + 
                   fname + "&" + ACTION + "=" + 
                   VOTE + "\">");
    }
    // OPTIONS is a comma-separated list; each token becomes one choice.
    tokens = new StringTokenizer(options, ",");
    if (!wap) {              
      // one option per row for a single column, otherwise all in one row
      if (column.equals("1")) {
        oneColumn = true;
        s = "<tr>";
      }
      else
        out.println("<tr>");
    }
    
    while (tokens.hasMoreTokens()) {
      options = tokens.nextToken();
      if (wap) {
        // prepareMsg escapes the label for WML, including "$", which WML reads as a variable
        // reference.
        out.println("<option value=\"" + options + "\">" +
                                          prepareMsg(options) + 
                                          "</option>");
      }
      else {
        out.println(s + "<td nowrap>" + font +
                    "<input type=radio name=\"" +
                    VOTENAME + "\" value=\"" +
                    options + "\">" +
                    options + "</font></td>" +
                    (oneColumn ? "</tr>" : ""));
      }
    }
    if (!wap) {
      // The submit button uses the same row layout as the options.
      out.println(s + "<td nowrap>" + font +
                  "<input type=submit " +
                  "value=\"Vote\"></font></td>" + 
                  (oneColumn ? "</tr>" : ""));

      if (!column.equals("1"))
        out.println("</tr>");
    
      out.println("</form>");
      out.println("</table>");         
      out.println("</font>");      
      out.println("</body>");      
      out.println("</html>");        
    }
    else {
      out.println("</select>");    
      out.println("</p>");    
      out.println("</card>");  
      out.println("</wml>");            
    }
    out.flush();
    out.close();    
  }
  
  /**
   * Picks the submitted option, blocks repeat voting by cookie and session, logs the option only
   * if it matches the configured list, then shows results or sends the voter to the AFTER target.
   */
  private void takeVote(String request, String fname, Hashtable site,
                        HttpServletRequest req, HttpServletResponse res) throws IOException, ServletException {
    
    String logname = (String)site.get(LOG), 
           after = (String)site.get(AFTER), 
           value = "";
    Enumeration names = req.getParameterNames();
    boolean wap = false;
    
    if (String.valueOf(req.getHeader("Accept")).indexOf("wap.wml") >= 0) {
      wap = true;
      value = req.getParameter(WAPVOTE);
      if (value == null)
        value = "";
    }
    else if ((value = req.getParameter(VOTENAME)) == null) {
      // take the value of the first parameter that is not a service one
      String name;
      do {
        if (!names.hasMoreElements()) {
          value = "";
          break;
        }
        name = (String)names.nextElement();
        value = req.getParameter(name);
      } while (name.equals(fname) || name.equals(CONFIG) ||
               name.equals(ACTION));
    }
    
    // A COOKIES of "0" disables the cookie check; otherwise an existing cookie named after the
    // config file cancels the vote, and a new one lives COOKIES seconds.
    if (!((String)site.get(COOKIES)).equals("0")) {
      String cookieName = getCookieName(fname);
      Cookie cookies[] = req.getCookies();   
      if (cookies != null)
        for (int i = 0; i < cookies.length; i++)
          if (cookieName.equals(cookies[i].getName())) {
            errorMessage("Your vote has been canceled", site, req, res);
            return;
          }
      Cookie cookie = new Cookie(cookieName, "yes");
      cookie.setMaxAge(Integer.parseInt((String)site.get(COOKIES)));
      res.addCookie(cookie);      
    }
    HttpSession session = req.getSession(true);  
    if (session != null) {
      // The session flag is keyed per config file, so one session can vote once in each poll; both
      // checks mark the voter even when the value is later rejected.
      if (session.getAttribute(VOTENAME + fname) != null) {
        errorMessage("Your vote has been canceled", site, req, res);
        return;
      }
      session.setAttribute(VOTENAME + fname, "yes");
    }
       
    if (value == null)
      value = "";
    // Wrapping the list and the value in commas forces a whole-token match: with options
    // "red,blue", "blue" finds ",blue," and is logged, while "blu" is not.
    if (value.length() > 0 && value.indexOf(",") < 0 && site.get(OPTIONS) != null &&
        ("," + site.get(OPTIONS) + ",").indexOf("," + value + ",") >= 0)
      writeLog(site, req, value, logname);
      
    // No AFTER shows results; a value not starting with "HTTP" in any case is forwarded inside the
    // application; WAP clients get the remote page relayed; others are redirected.
    if (after == null)
      showLog(request, site, req, res);
    else if (!after.toUpperCase().startsWith("HTTP"))
      getServletConfig().getServletContext().getRequestDispatcher(after).forward(req, res);
    else if (wap)
      wapRedirect(res.encodeURL(after), req.getHeader("Accept"), res);
    else
      res.sendRedirect(res.encodeRedirectURL(after));
  }
  
  /**
   * Under the log's lock, increments FICT and silently drops the vote once MAX_VOTES is reached
   * until the config reloads; the lock must already exist, as getConfig registers it.
   */
  private void writeLog(Hashtable site, HttpServletRequest req, String vote, String logname) throws IOException {
    FileOutputStream out = null;
    String addr = req.getRemoteAddr();
    int fct;
    
    try {
      synchronized (forLock.get(logname)) {
        fct = ((Integer)site.get(FICT)).intValue();
        if (fct >= MAX_VOTES)
          return;
        site.put(FICT, new Integer(fct+1));
        out = new FileOutputStream(lookupFile(logname).getPath(), true);
        // Date.toString contains no commas, so showLog can strip the first two comma fields to
        // recover the option.
        out.write((((addr == null) ? "-" : addr) + "," + 
                   (new Date()) + ",").getBytes());
        out.write(vote.getBytes());
        out.write(NEWLINE.getBytes());
        out.close();
      }
    } catch (IOException e) {
      if (out != null)
        out.close();
      throw e;
    }
  }
  
  /**
   * Fetches the URL while forwarding the client's Accept header and copies its content type and
   * bytes to the response, so the device receives the target page from this servlet's response.
   */
  private void wapRedirect(String url, String accept,
                           HttpServletResponse res) throws IOException {
    BufferedInputStream in = null;
    URLConnection con = null;
    ServletOutputStream out = null;
    int i;
    
    try {
      con = new URL(url).openConnection();
      con.setDoInput(true);
      con.setUseCaches(false);
      con.setRequestProperty("Accept", accept);
    } catch (Exception e) { 
      // Any setup failure, such as a malformed URL, becomes an IOException naming the URL.
      throw new IOException("Could not connect to site " + url);
    }    
    try {
      in = new BufferedInputStream(con.getInputStream());
      res.setContentType(con.getContentType());
      out = res.getOutputStream();
      while ((i = in.read()) >= 0)
        out.write(i);
      in.close();
      out.flush();
      out.close();
    } catch (Exception e) {
      if (in != null)
        in.close();
      throw new IOException("Could not read data from " + url);
    }  
  }
    
  /**
   * Renders a message page in WML or HTML; with no config the default title is used, and the
   * message is escaped for the chosen format.
   */
  private void errorMessage(String msg, Hashtable cfg,
                            HttpServletRequest req, HttpServletResponse res) throws IOException {
    PrintWriter out = null;
    if (String.valueOf(req.getHeader("Accept")).indexOf("wap.wml") >= 0) {
      res.setContentType("text/vnd.wap.wml");
      out = res.getWriter();
      out.println("<?xml version=\"1.0\"?>");
      out.println("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" " +
                  "\"http://www.wapforum.org/DTD/wml_1.1.xml\">");
      out.println("<wml>");                          
      out.println("<card id=\"secard\" title=\"" + ((cfg==null) ? "Pollworks vote" :
                  (String)cfg.get(TITLE)) + "\">");                                    
      out.println("<p>" + prepareMsg(msg) + "</p>");
      out.println("</card>");
      out.println("</wml>");      
    }
    else {
      res.setContentType("text/html");
      out = res.getWriter();
      out.println("<html>");
      out.println("<head>");
      out.println("<title>" + ((cfg==null) ? "Pollworks vote" : 
                  (String)cfg.get(TITLE)) + "</title>");
      out.println("</head>");      
      out.println("<body>");
      out.println("<br><br>" + escapeHtml(msg));
      out.println("</body></html>");
    }  
    if (out != null) {      
      out.flush();
      out.close();      
    }  
  }
  
  private void showLog(String request, Hashtable site,
                       HttpServletRequest req, HttpServletResponse res) throws IOException {
                       
    String s, curOpt,
           logname = (String)site.get(LOG), 
           font = Util.getFont(site);
    BufferedReader inp;
    long v, max, votes = 0L, ct;
    Vector saved = new Vector();
    Hashtable open = new Hashtable(); // for counting votes
    StringBuffer res_body = new StringBuffer("");
    Long votesFor;
    PrintWriter out = null;
    boolean wap = false;
    String title = (String)site.get(TITLE);
    
    // read log
    try {
      // Reads the whole log under the same lock writeLog holds, so no half-written line is seen; a
      // missing or unreadable log leaves the list empty and the page reports no results.
      synchronized (forLock.get(logname)) {
        inp = new BufferedReader(new InputStreamReader(new FileInputStream(lookupFile(logname))));
        while ((s = inp.readLine()) != null)
          saved.addElement(s);
        inp.close();
      }
    } catch (Exception e) { }
    if (String.valueOf(req.getHeader("Accept")).indexOf("wap.wml") >= 0)
      wap = true;
    
    // count votes
    for (int i = 0; i < saved.size(); i++) {
      s = (String)saved.elementAt(i);
      ct = s.indexOf(",");
      if (ct > 0 && ct != s.length()-1) 
        s = s.substring((int)ct + 1);
      ct = s.indexOf(",");
      if (ct > 0 && ct != s.length()-1)
        s = s.substring((int)ct + 1);      
      // Counts votes per option; votes totals all lines, so percentages below sum to 100.
      if ((votesFor = (Long)open.get(s)) == null)
        open.put(s, new Long(1L)); // first vote
      else {
        open.remove(s); // more votes
        open.put(s, new Long(votesFor.longValue()+1));
      }
      votes++;
    }
    
    if (wap) { // WML form
      res.setContentType("text/vnd.wap.wml");
      out = res.getWriter();
      out.println("<?xml version=\"1.0\"?>");
      out.println("<!DOCTYPE wml PUBLIC \"-//WAPFORUM//DTD WML 1.1//EN\" " +
                  "\"http://www.wapforum.org/DTD/wml_1.1.xml\">");
      out.println("<wml>");                                
      out.println("<card id=\"voteres\" title=\"" + site.get(TITLE) +
                  "\">");                        
    }
    else {
      res.setContentType("text/html");
      out = res.getWriter();
      out.println("<html>"); 
      out.println("<head><title>" + title + "</title></head>");    
      out.println("<body bgcolor=\"" +
                  site.get(BGCOLOR) + "\">");
      out.println(font);
    }
    if (open.size() != 0) {
      if (wap)
        out.println("<p mode=\"nowrap\"><b>" + title + "</b></p>");        
      else
        out.println("<center><h1>" + title + "</h1></center><br>");      
      if (!wap) {
        out.println("<table border=0 width=\"100%\">");
        out.println("<tr><td width=\"40%\" nowrap>" + font +     
                    "<b>Option</b></font></td>" + 
                    "<td width=\"10%\" nowrap><b>" + font +
                    "Result</b></font></td>" + 
                    "<td nowrap width=\"10%\"><b>" + font +
                    "%</b></font></td>" +
                    "<td nowrap width=\"40%\">" + font +
                    "&nbsp;</font></td></tr>");        
      }
      // Selection sort: each pass removes the option with the highest count, printing results in
      // descending order; because every count is at least 1 and max starts at 0, s is never null.
      while (open.size() > 0) { // sort results
        max = 0;
        Enumeration en = open.keys();
        s = null;
        while (en.hasMoreElements()) {
          curOpt = (String)en.nextElement();
          if ((v = ((Long)open.get(curOpt)).longValue()) > max) {
            s = curOpt;
            max = v;
          }
        }
        open.remove(s);
        if (wap) {
          res_body.append("<p mode=\"nowrap\"><u>" + 
                          prepareMsg(s) + "</u></p>\n");
          // Percentage is 100*max/votes, e.g. 3 of 8 votes gives 37.5; votes is nonzero since open
          // was non-empty.
          res_body.append("<p mode=\"nowrap\"><i>" + max + "  (" + 
                          Util.formatValue((float)(100.0*(float)max/(float)votes)) +
                          "%)</i></p>\n");      
          // Stops once the WML body exceeds MAX_WML characters; the entry that crossed the limit
          // is still included.
          if (res_body.length() > MAX_WML)
            break;              
        }
        else {                          
          res_body.append("<tr><td nowrap width=\"40%\">" + font +
                          escapeHtml(s) + "</font></td>" +
                          "<td nowrap width=\"10%\">" + font +
                          max + "</font></td>" +
                          "<td nowrap widt=\"10%\">" + font +
                          Util.formatValue((float)(100.0*(float)max/(float)votes)) +
                          "%</font></td>");
          res_body.append("<td nowrap width=\"40%\">");
          res_body.append(font);
          res_body.append("<table width=\"100%\">");
          // The bar width is the percentage cut to an integer, e.g. 37.5 becomes 37%.
          res_body.append("<tr><td nowrap bgcolor=\"" +
                          site.get(VOTECOLOR) + 
                          "\" width=\"" + 
                          (int)(100.0*(float)max/(float)votes) + "%\">&nbsp;" + 
                          "</td><td nowrap>&nbsp;</td></tr></table></font></td></tr>\n");    
        }
      }        
      out.println(res_body.toString());
      if (!wap)
        out.println("</table>");
    }
    else 
      if (wap)
        out.println("<p>We have no results at this time</p>");      
      else
        out.println("<br><br>We have no results at this time");
    
    if (wap) {
      out.println("</card>");  
      out.println("</wml>");
    }
    else {
      out.println("<br><br>&nbsp;&copy;&nbsp;<a href=" +
                  "mailto:info@pollworks.example>Pollworks</a>&nbsp;&nbsp;" + VERSION);
      out.println("</font>");
      out.println("</body>"); 
      out.println("</html>");
    }            
    if (out != null) {      
      out.flush();
      out.close();      
    }      
  }

  /**
   * Returns the text after the first occurrence of key up to the next '&', not URL-decoded, e.g.
   * key "k=" in "k=p.cfg&x=1" gives "p.cfg"; a null query or a missing key gives "".
   */
  private String getFromQuery(String query, String key) {
    int pos;
    
    if (query == null)
      return "";
    if ((pos = query.indexOf(key)) < 0)
      return "";
    query = query.substring(pos+key.length());
    if ((pos = query.indexOf("&")) < 0)
      return query;
    return query.substring(0, pos);
  }
  
  public String getServletInfo() {
    return "A servlet that supports voting" + VERSION;
  }
  
  /**
   * Drops the directory part, after the last '/' or else the last '\', and the extension:
   * "polls/lunch.cfg" gives "vtlunch".
   */
  private String getCookieName(String fname) {
    int pos;
    pos = fname.lastIndexOf("/");
    if (pos >= 0 && pos+1 < fname.length())
      fname = fname.substring(pos+1);
    else {
      pos = fname.lastIndexOf("\\");
      if (pos >= 0 && pos+1 < fname.length())
        fname = fname.substring(pos+1);
    }    
    pos = fname.lastIndexOf(".");
    if (pos >= 0 && pos+1 < fname.length())
      fname = fname.substring(0, pos);
    return "vt" + fname;
  }
  
  /**
   * Escapes markup characters for WML and doubles "$" so the device shows it literally instead of
   * substituting a variable.
   */
  private String prepareMsg(String s) {
    StringBuffer buf = new StringBuffer("");
    if (s.length() == 0)
      return "";    
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '>') buf.append("&gt;");
      else if (c == '<') buf.append("&lt;");
      else if (c == '&') buf.append("&amp;");
      else if (c == '"') buf.append("&quot;");
      else if (c == '$') buf.append("$$");
      else buf.append(c);
    }
    return buf.toString();
  }  
  
  // escapes markup characters for HTML output
  private String escapeHtml(String s) {
    StringBuffer buf = new StringBuffer("");
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '>') buf.append("&gt;");
      else if (c == '<') buf.append("&lt;");
      else if (c == '&') buf.append("&amp;");
      else if (c == '"') buf.append("&quot;");
      else buf.append(c);
    }
    return buf.toString();
  }
  
  /**
   * Resolves relative names against the web application root exactly as readConfig does, so cache
   * checks and log access refer to the same file.
   */
  private File lookupFile(String s) {
    File f = new File(s);
    return (f.isAbsolute() ? f : new File(context.getRealPath("/"), s));
  }
  
}
