package com.lanbetra.vote;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.servlet.ServletContext;

public class Util implements voteConst {
  public static String formatValue(float val) {
    String s = val + "";
    int i = s.indexOf(".");    
    if (i > 0 && i+4 < s.length() && s.indexOf("e") < 0 && s.indexOf("E") < 0)
      s = s.substring(0, i + 4);
    return s;
  }
  
  public static String getFont(Hashtable cfg) {
    String s = "<font color=\"" + cfg.get("fgcolor") + "\"";
    String font;
    if ((font = (String)cfg.get("face")) != null)
      s += " face=\"" + font + "\"";
    if ((font = (String)cfg.get("size")) != null)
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
        if (s.length() == 0 || (pos = s.indexOf("=")) <= 0
                      || pos == s.length()-1 || s.charAt(0) == '#'
                      || s.startsWith("//") )
          continue;
        res.put(s.substring(0, pos).trim(), s.substring(pos+1).trim());
      }
      inp.close();
      res.put("edited", f.lastModified()+"");
    } catch (Exception e) { return false; }
    
    if ((s = (String)res.get("bgcolor")) == null)
      res.put("bgcolor", "#FFFFFF");
    if ((s = (String)res.get("fgcolor")) == null)
      res.put("fgcolor", "#000000");
    if ((s = (String)res.get("column")) == null)
      res.put("column", "1");
    if ((s = (String)res.get("cookies")) == null)
      res.put("cookies", "0");
    else
      try {
         int tmp = Integer.parseInt(s);
         if (tmp < 0)
           res.put("cookies", "0");
      } catch (Exception e) { res.put("cookies", "0"); }
    if ((s = (String)res.get("title")) == null)
      res.put("title", "Pollworks vote");
    if ((s = (String)res.get("votecolor")) == null)
      res.put("votecolor", "#FF0000");
    res.put("fct", new Integer(0));
    
    return true;
  }
}
