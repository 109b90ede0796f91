/*
 * Holds tuning values read once from the application's descriptor properties, with built-in
 * defaults for any property that is absent or rejected. Calculator2.startApp calls init, and the
 * getters then return the stored values.
 */
package common.control;

public class ConfigurationManager
{
  private static final ConfigurationManager INSTANCE = new ConfigurationManager();

  private static final String BACKGROUND_COLOR_PROPERTY = "Background-Color";

  private static final String VERTICAL_MOVE_DELTA_PROPERTY = "Vertical-Move-Delta";

  private static final String VERTICAL_MOVE_PERIOD_PROPERTY = "Vertical-Move-Period";

  private static final String INLINE_EDITING_SUPPORTED_PROPERTY = "Inline-Editing-Supported";

  /**
   * Stays -1 unless Background-Color is given as exactly six characters.
   */
  private int backgroundColor = -1;

  private int verticalMoveDelta = 3;

  private int verticalMovePeriod = 15;

  private boolean inlineEditingSupported = true;

  private ConfigurationManager()
  {
  }

  public static ConfigurationManager getInstance()
  {
    return INSTANCE;
  }

  public void init(Calculator2 midlet)
  {
    // A null MIDlet leaves every default in place.
    if (midlet == null)
      return;
    String backgroundColorProperty = midlet.getAppProperty(BACKGROUND_COLOR_PROPERTY);
    if ((backgroundColorProperty != null) && (backgroundColorProperty.length() == 6)) {
      // Parsed as hexadecimal: "FF8800" gives 0xFF8800 = 16746496. A six-character value that is
      // not hex throws NumberFormatException out of init, as do non-numeric values for the two
      // integer properties below.
      this.backgroundColor = Integer.parseInt(backgroundColorProperty, 16);
    }
    String verticalMoveDeltaProperty = midlet.getAppProperty(VERTICAL_MOVE_DELTA_PROPERTY);
    if ((verticalMoveDeltaProperty != null) && (verticalMoveDeltaProperty.length() > 0)) {
      this.verticalMoveDelta = Integer.parseInt(verticalMoveDeltaProperty);
    }
    String verticalMovePeriodProperty = midlet.getAppProperty(VERTICAL_MOVE_PERIOD_PROPERTY);
    if ((verticalMovePeriodProperty != null) && (verticalMovePeriodProperty.length() > 0)) {
      this.verticalMovePeriod = Integer.parseInt(verticalMovePeriodProperty);
    }

    String inlineEditingSupportedProperty = midlet.getAppProperty(INLINE_EDITING_SUPPORTED_PROPERTY);
    // Only the exact strings "false" and "true" change the setting; any other value keeps the
    // default true.
    if ((inlineEditingSupportedProperty != null) && (inlineEditingSupportedProperty.length() > 0))
      if (inlineEditingSupportedProperty.equals("false"))
        this.inlineEditingSupported = false;
      else if (inlineEditingSupportedProperty.equals("true"))
        this.inlineEditingSupported = true;
  }

  public int getBackgroundColor()
  {
    return this.backgroundColor;
  }

  public int getVerticalMoveDelta()
  {
    return this.verticalMoveDelta;
  }

  public int getVerticalMovePeriod()
  {
    return this.verticalMovePeriod;
  }

  public boolean isInlineEditingSupported()
  {
    return this.inlineEditingSupported;
  }
}
