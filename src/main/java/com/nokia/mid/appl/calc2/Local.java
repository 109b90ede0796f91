/*
 * Supplies localized UI strings by index from a per-locale binary resource, and checks the device
 * platform against the JAR manifest when the class is first loaded. getText opens the resource for
 * the current microedition.locale on first use, falling back to a default file. It keeps one
 * shared stream between calls and rewinds it to its mark after each lookup. localeChanged and
 * releaseResources drop that stream so the next lookup reopens it. The static initializer runs
 * deviceCheck, which joins the manifest header with multipleLine and matches its patterns with
 * wildcardStringCompare.
 */
package com.nokia.mid.appl.calc2;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public class Local
{
  /**
   * Single instance used only as a handle for Class.getResourceAsStream; deviceCheck or getText
   * creates it on first need.
   */
  private static Local loc = null;
  /**
   * Shared stream over the open language resource, or null when none is open; the methods that
   * touch it are synchronized.
   */
  private static DataInputStream dis = null;

  /**
   * Each constant is a string index: entry n of the resource's offset table locates string n.
   */
  public static final short QHJ_CALC2_ADVANCED_CALCULATOR = 0;
  public static final short QHJ_CALC2_LOAN_CALCULATOR = 1;
  public static final short QHJ_CALC2_STANDARD_CALCULATOR = 2;
  public static final short QTJ_CALC2_ALERT_BEYOND_DOMAIN = 3;
  public static final short QTJ_CALC2_ALERT_DIVISION_BY_ZERO = 4;
  public static final short QTJ_CALC2_ALERT_FOUND_UNEXPECTED_SYMBOL = 5;
  public static final short QTJ_CALC2_ALERT_INFO_POSITIVE = 6;
  public static final short QTJ_CALC2_ALERT_INPUT_LIMIT_REACHED = 7;
  public static final short QTJ_CALC2_ALERT_NEGATIVE_VALUES_NOT_ALLOWED = 8;
  public static final short QTJ_CALC2_ALERT_NOT_ENOUGH_PARAMETERS_FOR_FUNCTION = 9;
  public static final short QTJ_CALC2_ALERT_OPEN_PARENTHESES = 10;
  public static final short QTJ_CALC2_ALERT_OUT_OF_RANGE = 11;
  public static final short QTJ_CALC2_ALERT_TERM_CONTAINS_ERRORS = 12;
  public static final short QTJ_CALC2_ALERT_UNEXPECTED_END_OF_TERM = 13;
  public static final short QTJ_CALC2_ALERT_ZERO_NOT_ALLOWED = 14;
  public static final short QTJ_CALC2_COMMAND_ADVANCED_CALCULATOR = 15;
  public static final short QTJ_CALC2_COMMAND_CALCULATE = 16;
  public static final short QTJ_CALC2_COMMAND_CLEAR = 17;
  public static final short QTJ_CALC2_COMMAND_DISPLAY_IN_DEGREES = 18;
  public static final short QTJ_CALC2_COMMAND_DISPLAY_IN_RADIANS = 19;
  public static final short QTJ_CALC2_COMMAND_INSTRUCTIONS = 20;
  public static final short QTJ_CALC2_COMMAND_LOAN_CALCULATOR = 21;
  public static final short QTJ_CALC2_COMMAND_STANDARD_CALCULATOR = 22;
  public static final short QTJ_CALC2_LABEL_INTEREST_RATE = 23;
  public static final short QTJ_CALC2_LABEL_LOAN_AMOUNT = 24;
  public static final short QTJ_CALC2_LABEL_LOAN_TIME = 25;
  public static final short QTJ_CALC2_LABEL_MONTHLY_FEE = 26;
  public static final short QTJ_CALC2_MISC_DECIMAL_SEPARATOR = 27;
  public static final short QTJ_CALC2_TITLE_CALCULATOR = 28;
  public static final short QTJ_CALC2_TITLE_INSTRUCTIONS = 29;
  public static final short QTJ_CALC2_TITLE_LOAN_CALCULATOR = 30;
  public static final short QTJ_GAME_BACK = 31;
  public static final short QTJ_GAME_EXIT = 32;
  public static final short QTJ_GAME_OK = 33;
  public static final short QTJ_GAME_SELECT = 34;

  /**
   * Suffix of the language resource name; localeChanged reads it again.
   */
  public static String phoneLang = System.getProperty("microedition.locale");

  static { deviceCheck(); }

  private Local() {}

  /**
   * Replaces every occurrence, searching again from the start of the updated string after each
   * substitution; returns source unchanged when there is none.
   */
  public static String replace(String source, String replace, String by) {
    for ( ; ; ) {
      int place = source.indexOf(replace);
      if (place >= 0) {
        source = source.substring(0, place) + by + source.substring(place + replace.length());
      } else return source;
    }
  }

  public static synchronized String getText(int ltid) { return getText(ltid, null); }

  public static synchronized String getText(int ltid, String[] parameters)
  {
    // Any IOException discards the shared stream and yields "E".
    try {
      if (loc == null)
        loc = new Local();
      if (dis == null) {
        // With locale en-US this opens /lang.en-US; if that is absent /lang.xx is tried, and "X"
        // is returned when neither exists.
        InputStream is = loc.getClass().getResourceAsStream("/lang." + phoneLang);
        if (is == null)
          is = loc.getClass().getResourceAsStream("/lang.xx");
        if (is == null)
          return "X";
        dis = new DataInputStream(is);
        // Marks the start so reset can rewind after each lookup; with the 512-byte read limit a
        // later reset can fail, which is handled below.
        dis.mark(512);
      }
      // The resource begins with a table of 2-byte offsets, one per id. For ltid 3 the code skips
      // 6 bytes and reads the offset at bytes 6-7; if that is 100 it then skips 100 - 6 - 2 = 92
      // bytes, reaching byte 100 where a readUTF string starts.
      dis.skipBytes(ltid * 2);
      int offset = dis.readUnsignedShort();
      dis.skipBytes(offset - ltid * 2 - 2);
      String str = dis.readUTF();
      // A stream that cannot be rewound is closed and set to null so the next call reopens it; the
      // same happens if reset fails.
      if (!dis.markSupported()) {
        dis.close();
        dis = null; }
      else
        try {
          dis.reset();
        } catch (IOException ex1) {
          dis.close();
          dis = null;
        }
      // A single parameter fills %U; with two or more, parameters[i] fills %iU, such as %0U and
      // %1U. An empty array leaves the text unchanged.
      if (parameters != null) {
        if (parameters.length == 1)
          str = replace(str, "%U", parameters[0]);
        else {
          for (int i = 0; i < parameters.length; i++) {
            str = replace(str, "%" + i + "U", parameters[i]);
          }
        }
      }
      return str;
    } catch (IOException ex) { dis = null; return "E"; }
  }

  private static boolean wildcardStringCompare(String text, String pattern) { return wildcardStringCompare(text, pattern, 0, 0); }

  /**
   * A '*' first tries to match the rest of the pattern at this position by recursion, otherwise it
   * consumes one text character and tries again; a '*' that ends the pattern accepts the rest of
   * the text when reached with text left. '?' consumes exactly one character, and any other
   * character must match literally. For example abc12 matches abc1? and also ab*.
   */
  private static boolean wildcardStringCompare(String text, String pattern, int textOffset, int patternOffset)
  {
    while (true) {
      if (textOffset == text.length() && patternOffset == pattern.length())
        return true;
      if (textOffset == text.length() || patternOffset == pattern.length())
        return false;
      switch (pattern.charAt(patternOffset)) {
        case '*':
          if (patternOffset == pattern.length() - 1)
            return true;
          if (wildcardStringCompare(text, pattern, textOffset, patternOffset + 1))
            return true;
          textOffset++;
          break;
        case '?':
          textOffset++;
          patternOffset++;
          break;
        default:
          if (text.charAt(textOffset) != pattern.charAt(patternOffset))
            return false;
          textOffset++;
          patternOffset++;
      }
    }
  }

  // Exits unless the platform matches one of the manifest's Nokia-Platform patterns
  private static void deviceCheck()
  {
    // Read once; each pattern from the manifest is matched against this value.
    String platform = System.getProperty("microedition.platform");
    boolean allowed = false;

    StringBuffer line = new StringBuffer();

    if (loc == null) loc = new Local();
    // If the manifest cannot be opened, allowed stays false and the application exits.
    InputStream is = loc.getClass().getResourceAsStream("/META-INF/MANIFEST.MF");
    if (is != null)
    {
      // An IOException while reading restarts this loop at the current stream position without
      // clearing the line buffer.
      while (true) {
        try {
          while (true) {
            int c = is.read();
            // End of stream before a Nokia-Platform line returns here, skipping the exit check.
            if (c < 0)
              return;
            if ((char)c == '\r') {
              continue;
            }
            if ((char)c == '\n')
            {
              // A line is examined only when its newline arrives; continuation lines of the header
              // are appended by multipleLine before parsing.
              if (line.toString().trim().startsWith("Nokia-Platform:")) {
                line.append(multipleLine(is)); break;
              }
              line.delete(0, line.length()); continue;
            }

            line.append((char)c);
          }
        }
        catch (IOException e)
        {
          continue;
        }

        // Drops the 15-character "Nokia-Platform:" prefix, then splits on '@'; "A* @ B?" gives the
        // two patterns "A*" and "B?" after trimming.
        String str = line.toString().trim().substring(15);
        Vector v = new Vector();
        int komma_index = 0;
        while (komma_index != -1) {
          komma_index = str.indexOf("@");
          if (komma_index != -1) {
            v.addElement(str.substring(0, komma_index));
            str = str.substring(komma_index + 1, str.length()); } else {
            v.addElement(str);

            break;
          }
        }
        for (int i = 0; i < v.size(); i++) {
          String tmp = ((String)v.elementAt(i)).trim();

          // The first matching pattern allows the platform; the remaining patterns are not
          // checked.
          if (wildcardStringCompare(platform, tmp)) {
            allowed = true;

            break;
          }
        }
        break;
      }
    }if (!allowed)
      System.exit(0);
  }

  /**
   * Manifest continuation lines start with a single space. If the next character is a space, the
   * rest of that line is collected without carriage returns and the following line is checked
   * recursively; otherwise an empty buffer is returned. On IOException the text gathered so far is
   * returned.
   */
  private static StringBuffer multipleLine(InputStream is)
  {
    StringBuffer line = new StringBuffer();
    try {
      int c = is.read();
      if ((char)c != ' ') {
        return line;
      }
      while ((c = is.read()) >= 0)
      {
        if ((char)c != '\r') {
          if ((char)c == '\n') {
            line.append(multipleLine(is));
            break;
          }
          line.append((char)c);
        }
      }
      return line;
    } catch (IOException e) {
    }
    return line;
  }
  /**
   * Closes the shared stream so the next getText opens the resource for the new locale value.
   */
  public static synchronized void localeChanged() {
    releaseResources();

    phoneLang = System.getProperty("microedition.locale");
  }

  /**
   * Close failures are ignored; dis is cleared in every case so later lookups reopen the resource.
   */
  public static synchronized void releaseResources()
  {
    if (dis != null) {
      try {
        dis.close();
      } catch (IOException e) {
      } finally {
        dis = null;
      }
    }
  }
}
