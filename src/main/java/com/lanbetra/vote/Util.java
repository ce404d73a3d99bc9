/*
 * Helpers for the vote servlet: they format a float for display, build an opening font tag from a
 * config table, and load a key=value config file into a Hashtable. readConfig resolves relative
 * paths against the web application root, stores the file's modification time under EDITED so a
 * cache can detect edits, fills missing display settings with defaults and resets the FICT vote
 * counter to zero.
 */
package com.lanbetra.vote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.servlet.ServletContext;

public class Util implements voteConst {
  /**
   * Truncates rather than rounds to three digits after the point, e.g. 33.33333 gives "33.333";
   * "1.5" is kept because fewer than four characters follow the point, and exponent forms such as
   * "1.0E-5" are returned whole.
   */
  public static String formatValue(float val) {
    String s = val + "";
    int i = s.indexOf(".");    
    if (i > 0 && i+4 < s.length() && s.indexOf("e") < 0 && s.indexOf("E") < 0)
      s = s.substring(0, i + 4);
    return s;
  }
  
  /**
   * FGCOLOR is expected to be present, as readConfig guarantees; face and size attributes are
   * added only when configured.
   */
  public static String getFont(Hashtable cfg) {
    String s = "<font color=\"" + cfg.get(FGCOLOR) + "\"";
    String font;
    if ((font = (String)cfg.get(FACE)) != null)
      s += " face=\"" + font + "\"";
    if ((font = (String)cfg.get(SIZE)) != null)
      s += " size=\"" + font + "\"";
    s += ">";
    return s;
  }    
  
  public static boolean readConfig(ServletContext context, String fname,
                                   Hashtable res) {
    String s;
    int pos;

    try {
      File f = new File(fname);
      if (!f.isAbsolute())
        f = new File(context.getRealPath("/"), fname);
      BufferedReader inp =
                     new BufferedReader(new InputStreamReader(
                                               new FileInputStream(f)));
      while ((s = inp.readLine()) != null) {
        s = s.trim();
        // Skips blank lines, lines with no key before '=', lines whose '=' is the last character,
        // and comments starting with # or //; "a = b" yields key "a" and value "b".
        if (s.length() == 0 || (pos = s.indexOf("=")) <= 0
                      || pos == s.length()-1 || s.charAt(0) == '#'
                      || s.startsWith("//") )
          continue;
        res.put(s.substring(0, pos).trim(), s.substring(pos+1).trim());
      }
      inp.close();
      // Kept as a string so getConfig can compare it with the file's current lastModified()
      // rendered the same way.
      res.put(EDITED, f.lastModified()+"");
    } catch (Exception e) { return false; }
    
    if ((s = (String)res.get(BGCOLOR)) == null)
      res.put(BGCOLOR, DEFBGCOLOR);
    if ((s = (String)res.get(FGCOLOR)) == null)
      res.put(FGCOLOR, DEFFGCOLOR);
    if ((s = (String)res.get(COLUMN)) == null)
      res.put(COLUMN, DEFCOLUMN);
    // COOKIES later becomes a cookie max age, so a negative or non-numeric value is replaced by
    // the default.
    if ((s = (String)res.get(COOKIES)) == null)
      res.put(COOKIES, DEFCOOKIES);
    else
      try {
         int tmp = Integer.parseInt(s);
         if (tmp < 0)
           res.put(COOKIES, DEFCOOKIES);
      } catch (Exception e) { res.put(COOKIES, DEFCOOKIES); }
    if ((s = (String)res.get(TITLE)) == null)
      res.put(TITLE, "Pollworks vote");
    if ((s = (String)res.get(VOTECOLOR)) == null)
      res.put(VOTECOLOR, DEFVOTECOLOR);
    // Per-load vote counter that writeLog compares against MAX_VOTES; it restarts at zero whenever
    // the config is reloaded.
    res.put(FICT, new Integer(0));
    
    return true;
  }
}
