/*
 * Integration tests for a voting servlet and a JSP tag. A copy of the web app runs in an embedded
 * Jetty on a free loopback port, and the tests write poll config and log files into that copy.
 * They then send HTTP requests and check the returned HTML or WML, the cookies, the redirects and
 * the log lines. start must run first, because write, read and http all depend on the root and
 * base it sets; http keeps its connection in last, so cookies() and any check of last must come
 * before the next request. All tests share one server and one directory, so most of them give
 * their poll its own name to keep the log files apart.
 */
package com.lanbetra.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs a temporary copy of src/main/webapp in an embedded Jetty and talks HTTP to it.
 */
public class VoteTest {
  /**
   * Sent as the Accept header to ask for WML, and compared with the response content type.
   */
  private static final String WAP = "text/vnd.wap.wml";
  private static Server server;
  private static File root;
  private static String base;
  /**
   * Connection of the most recent http call; cookies() and the response-code and header assertions
   * read it.
   */
  private static HttpURLConnection last;

  @BeforeClass
  public static void start() throws Exception {
    // A fresh temporary directory on each run, so files the tests write never touch the source
    // tree.
    root = Files.createTempDirectory("vote").toFile();
    final Path from = Paths.get("src/main/webapp");
    Iterator it = Files.walk(from).iterator();
    while (it.hasNext()) {
      // Relativizing against the source and resolving under root rebuilds the same tree inside the
      // copy.
      Path p = (Path)it.next(), to = root.toPath().resolve(from.relativize(p).toString());
      // The walk's first path maps to root itself, which already exists; copying onto an existing
      // target would throw.
      if (!Files.exists(to))
        Files.copy(p, to);  // a folder is copied empty, before what it holds
    }
    // Port 0 lets the operating system pick a free port, and the chosen port is read back once the
    // server has started.
    server = new Server(new InetSocketAddress("127.0.0.1", 0));
    // Adds annotation processing to the web app configurations, ordered before
    // JettyWebXmlConfiguration.
    Configuration.ClassList.setServerDefault(server).addBefore(
        "org.eclipse.jetty.webapp.JettyWebXmlConfiguration",
        "org.eclipse.jetty.annotations.AnnotationConfiguration");
    WebAppContext app = new WebAppContext(root.getPath(), "/");
    // a deployment that binds the servlet to one poll
    app.addServlet(VoteServlet.class, "/poll").setInitParameter("config", "WEB-INF/vote.cfg");
    server.setHandler(app);
    server.start();
    // The only connector is the one made from the address above, so index 0 gives its bound port.
    base = "http://localhost:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort();
  }

  @AfterClass
  public static void stop() throws Exception {
    server.stop();
  }

  /**
   * Returns the relative name, so a call can be used directly as a config= value.
   */
  private static String write(String name, String text) throws IOException {
    File f = new File(root, name);
    long old = f.lastModified();
    FileOutputStream out = new FileOutputStream(f);
    out.write(text.getBytes());
    out.close();
    // A file that already existed gets its timestamp pushed 2 seconds past the old one, so a
    // rewrite within the same coarse timestamp tick still shows a change; the edit tests depend on
    // this to see the new content. A missing file reports 0 and is left alone.
    if (old > 0)
      f.setLastModified(old + 2000);
    return name;
  }

  private static String read(String name) throws IOException {
    return new String(Files.readAllBytes(new File(root, name).toPath()));
  }

  /** A poll NAME with its own log WEB-INF/NAME.log and the given extra lines. */
  private static String poll(String name, String lines) throws IOException {
    // The extra lines come after the built-in keys, for example "column=3". The edit test adds a
    // second title= line and expects the later one to be shown.
    return write("WEB-INF/" + name + ".cfg", "title=T " + name + "\noptions=Red,Green,Blue\nlog=WEB-INF/"
                 + name + ".log\n" + lines);
  }

  /**
   * A null accept, cookie or post skips that header or body; a non-null post makes the request a
   * POST.
   */
  private static String http(String path, String accept, String cookie, String post) throws IOException {
    last = (HttpURLConnection)new URL(base + path).openConnection();
    // Redirects are not followed, so tests can check a 302 and its Location header themselves.
    last.setInstanceFollowRedirects(false);
    if (accept != null)
      last.setRequestProperty("Accept", accept);
    if (cookie != null)
      last.setRequestProperty("Cookie", cookie);
    if (post != null) {
      last.setDoOutput(true);
      last.getOutputStream().write(post.getBytes());
    }
    // Below 400 the body is read from getInputStream; from 400 up that call throws, so the error
    // stream is read to check the error page text.
    InputStream in = last.getResponseCode() < 400 ? last.getInputStream() : last.getErrorStream();
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    for (int c; (c = in.read()) >= 0; )
      buf.write(c);
    return buf.toString();
  }

  private static String vote(String cfg, String post) throws IOException {
    return http("/vote?config=" + cfg + "&act=vote", null, null, post);
  }

  /** The name=value parts of the last response's cookies. */
  private static String cookies() {
    String s = "";
    // Each Set-Cookie header becomes one list entry. Splitting on ";" keeps only name=value, so
    // "vtonce=yes; Expires=..." gives "vtonce=yes".
    List set = (List)last.getHeaderFields().get("Set-Cookie");
    for (int i = 0; set != null && i < set.size(); i++)
      s += (s.length() > 0 ? "; " : "") + ((String)set.get(i)).split(";")[0];
    return s;
  }

  @Test
  public void formShowsOptionsAsHtmlRowsOrOneRowOrWmlSelect() throws IOException {
    String cfg = poll("form", "");
    String html = http("/vote?config=" + cfg + "&act=view", null, null, null);
    assertTrue(html.contains("<form method=post action=\"" + base + "/vote?config=" + cfg + "&act=vote\">"));
    assertTrue(html.contains("<tr><td nowrap><font color=\"#000000\"><input type=radio"
                             + " name=\"ColdbeansVote\" value=\"Green\">Green</font></td></tr>"));
    // With column=3 the options come out in one table row, even for an act value other than view.
    String row = http("/vote?config=" + poll("row", "column=3") + "&act=other", null, null, null);
    assertTrue(row.contains("<tr>\n<td nowrap>"));
    assertFalse(row.contains("Green</font></td></tr>"));
    String wml = http("/vote?config=" + cfg + "&act=view", WAP, null, null);
    assertEquals(WAP, last.getContentType().split(";")[0]);
    assertTrue(wml.contains("<select name=\"sVote\">\n<option value=\"Red\">Red</option>"));
    assertTrue(wml.contains("act=vote\" method=\"post\">\n<postfield name=\"wpv\""));
  }

  @Test
  public void voteIsLoggedFromFieldFirstParameterOrWpvAndEmptySubmitLogsNothing() throws IOException {
    String cfg = poll("take", "");
    // The first vote's response already holds the results table.
    assertTrue(vote(cfg, "ColdbeansVote=Red").contains("Red</font></td><td nowrap width=\"10%\">"));
    // A field with another name is still taken, as the request's first parameter.
    vote(cfg, "choice=Green");
    // Purple is not among the options, and the empty post below also logs nothing, which leaves 3
    // log lines.
    vote(cfg, "ColdbeansVote=Purple");
    http("/vote?config=" + cfg + "&act=vote", WAP, null, "wpv=Blue");
    vote(cfg, "");
    String[] lines = read("WEB-INF/take.log").split("\n");
    assertEquals(3, lines.length);
    // Each log line is client address, a time of day, then the chosen option.
    assertTrue(lines[0].matches("127\\.0\\.0\\.1,.*\\d\\d:\\d\\d:\\d\\d.*,Red"));
    assertTrue(lines[1].endsWith(",Green"));
    assertTrue(lines[2].endsWith(",Blue"));
  }

  @Test
  public void secondVoteIsCanceledInSessionAndByPollCookie() throws IOException {
    String cfg = poll("once", "cookies=60");
    vote(cfg, "ColdbeansVote=Red");
    String both = cookies();
    assertTrue(last.getHeaderFields().get("Set-Cookie").toString().contains("vtonce=yes; Expires="));
    // Keeps only the session cookie, so the next request shows that the session alone cancels a
    // repeat vote.
    String session = both.replaceAll("vtonce=yes(; )?", "");
    assertTrue(http("/vote?config=" + cfg, null, session, "ColdbeansVote=Red")
               .contains("Your vote has been canceled"));
    // With no cookies the same client can vote again; with the vote at 153 this gives the 2 logged
    // lines.
    assertFalse(vote(cfg, "ColdbeansVote=Red").contains("canceled"));
    assertTrue(http("/vote?config=" + cfg, null, "vtonce=yes", "ColdbeansVote=Red")
               .contains("Your vote has been canceled"));
    assertEquals(2, read("WEB-INF/once.log").split("\n").length);
  }

  @Test
  public void resultsAreSortedWithPercentagesOrSayNoResults() throws IOException {
    String cfg = poll("res", "");
    // No log file exists yet; the next check uses an empty one.
    assertTrue(http("/vote?config=" + cfg + "&act=log", null, null, null)
               .contains("We have no results at this time"));
    write("WEB-INF/res.log", "");
    assertTrue(http("/vote?config=" + cfg + "&act=log", WAP, null, null)
               .contains("<p>We have no results at this time</p>"));
    // Blue 2 and Red 1 out of 3 votes gives 66.666% and a 33% bar, with Blue listed first.
    write("WEB-INF/res.log", "a,d,Blue\na,d,Red\na,d,Blue\n");
    String html = http("/vote?config=" + cfg + "&act=log", null, null, null);
    int blue = html.indexOf(">Blue<"), red = html.indexOf(">Red<");
    assertTrue(blue > 0 && red > blue);
    assertTrue(html.contains("2</font></td><td nowrap widt=\"10%\"><font color=\"#000000\">66.666%"));
    assertTrue(html.contains("bgcolor=\"#FF0000\" width=\"33%\""));
    String wml = http("/vote?config=" + cfg + "&act=log", WAP, null, null);
    assertTrue(wml.indexOf("<u>Blue</u></p>\n<p mode=\"nowrap\"><i>2  (66.666%)") > 0);
    assertTrue(wml.indexOf("<u>Red</u>") > wml.indexOf("<u>Blue</u>"));
  }

  @Test
  public void afterForwardsRedirectsOrRelaysForWml() throws IOException {
    assertTrue(vote(poll("fwd", "after=/results.jsp"), "ColdbeansVote=Red").contains("<title>Poll results"));
    String target = base + "/vote?config=" + poll("target", "title=Target") + "&act=log";
    // An absolute after= URL gives a 302 instead of a forward.
    vote(poll("redir", "after=" + target), "ColdbeansVote=Red");
    assertEquals(302, last.getResponseCode());
    // The Location header may carry a jsessionid path parameter before the query.
    assertTrue(last.getHeaderField("Location").matches(base + "/vote(;jsessionid=[^?]*)?\\?config=.*"));
    // For WML the after target is not redirected to; its card, titled Target, is returned
    // directly.
    String wml = http("/vote?config=" + poll("relay", "after=" + target) + "&act=vote", WAP, null, "wpv=Red");
    assertTrue(wml.contains("<card id=\"voteres\" title=\"Target\">"));
  }

  @Test
  public void configIsReadAgainAfterAnEditAndCapsVotesPerLoad() throws IOException {
    String cfg = poll("edit", "");
    assertTrue(http("/vote?config=" + cfg + "&act=view", null, null, null).contains("<title>T edit</title>"));
    // Of 21 votes only 20 reach the log, the cap for one load of the config.
    for (int i = 0; i < 21; i++)
      vote(cfg, "ColdbeansVote=Red");
    assertEquals(20, read("WEB-INF/edit.log").split("\n").length);
    // Rewriting the config reloads it, and its new title shows up.
    poll("edit", "title=Edited");
    assertTrue(http("/vote?config=" + cfg + "&act=view", null, null, null).contains("<title>Edited</title>"));
  }

  @Test
  public void errorPages() throws IOException {
    // With no config parameter the servlet reports that it could not read the config.
    assertTrue(http("/vote", null, null, null).contains("<br><br>Could not read config file\n"));
    assertTrue(http("/vote?config=WEB-INF/none.cfg", WAP, null, null)
               .contains("<p>Could not read config file WEB-INF/none.cfg</p>"));
    String nolog = write("WEB-INF/nolog.cfg", "options=A\n");
    assertTrue(http("/vote?config=" + nolog, null, null, null).contains("Could not detect log file from your config"));
    String noopt = write("WEB-INF/noopt.cfg", "log=WEB-INF/noopt.log\n");
    assertTrue(http("/vote?config=" + noopt + "&act=view", null, null, null)
               .contains("Could not detect options from your config"));
    // Here the query holds the file name without config=, and the page reports no results instead
    // of an error.
    assertTrue(http("/vote?" + noopt, null, null, null).contains("We have no results at this time"));
  }

  @Test
  public void initParamConfigOverridesQuery() throws IOException {
    // The /poll mapping's init parameter names vote.cfg, so its title wins over the poll given in
    // the query.
    assertTrue(http("/poll?config=" + poll("other", "") + "&act=view", null, null, null)
               .contains("<title>Favourite colour</title>"));
  }

  @Test
  public void tagShowsResultsAndReadsEditedConfig() throws IOException {
    // Green 3 and Red 1 give 75.0% for Green, which is listed before Red.
    write("WEB-INF/vote.log", "a,d,Green\na,d,Red\na,d,Green\na,d,Green\n");
    String page = http("/results.jsp", null, null, null);
    assertTrue(page.indexOf(">Red<") > page.indexOf(">Green<"));
    assertTrue(page.contains(">3</font></td><td nowrap width=\"10%\"><font color=\"#000000\">75.0%"));
    assertTrue(page.contains("<a href=mailto:info@votewell.example>Votewell</a>&nbsp;&nbsp;&nbsp;ver. 1.6"));
    // Appending votecolor changes the bar colour on the next render, because write moves the
    // file's timestamp forward.
    write("WEB-INF/vote.cfg", read("WEB-INF/vote.cfg") + "votecolor=#00FF00\n");
    assertTrue(http("/results.jsp", null, null, null).contains("bgcolor=\"#00FF00\" width=\"75%\""));
  }

  @Test
  public void tagFailsWithoutLogKeyOrLog() throws IOException {
    write("WEB-INF/tagnolog.cfg", "options=A\n");
    write("nolog.jsp", "<%@ taglib uri=\"/WEB-INF/vote.tld\" prefix=\"vote\" %>"
                       + "<vote:showVote config=\"WEB-INF/tagnolog.cfg\"/>");
    assertTrue(http("/nolog.jsp", null, null, null).contains("Could not detect log file from your config"));
    // The tag's failure surfaces as an HTTP 500 response.
    assertEquals(500, last.getResponseCode());
    write("nofile.jsp", "<%@ taglib uri=\"/WEB-INF/vote.tld\" prefix=\"vote\" %>"
                        + "<vote:showVote config=\"" + poll("tagnofile", "") + "\"/>");
    assertTrue(http("/nofile.jsp", null, null, null).contains("Could not read log file WEB-INF/tagnofile.log"));
  }
}
