package common.ui;

/**
 * This class encapsulates the valid display sizes for Calculator 2.
 */
public final class DisplaySizes
{
	// The Douglas W8 dimensions
	private final static int DOUGLAS_8_WIDTH						  = 240;
	/**
	 * Both Douglas heights, 248 and 250, return the same DOUGLAS_8 instance, whose getHeight is
	 * always 248.
	 */
	private final static int DOUGLAS_8_A_HEIGHT					  = 248;
	private final static int DOUGLAS_8_B_HEIGHT					  = 250;
	
	// The dimensions for the S60 3.x Series devices
	private final static int S60_WIDTH								  = 240;
	/**
	 * This class uses it only as the width of the landscape sizes, e.g. 320x200.
	 */
	private final static int S60_HEIGHT 							  = 320;
	private final static int S60_3_1_HEIGHT						  = 241;
	/**
	 * A 240x234 canvas has no instance of its own and maps to S60_3_1, which reports a height of
	 * 241.
	 */
	private final static int S60_3_0_HEIGHT						  = 234;
	private final static int S60_3_1_OLD_HEIGHT					  = 235;
	private final static int S60_3_1_LANDSCAPE_HEIGHT 		  = 200;
	private final static int S60_3_2_SDK_HEIGHT	    		  = 245;
	private final static int S60_3_2_HEIGHT	    			     = 256;	
	private final static int S60_3_2_LANDSCAPE_HEIGHT      = 198;
	/**
	 * Both 320x198 and 320x204 map to S60_3_2_LANDSCAPE_SDK, which stores 198.
	 */
	private final static int S60_3_2_LANDSCAPE_HEIGHT2     = 204;

   // The dimensions for the Tube. Some of these dimensions are for portrait mode,
   // and some are landscape mode.
   protected final static int TUBE_LANDSCAPE_WIDTH                     = 502;
   /**
    * All three landscape Tube modes share this height and differ only by width: 502, 298 or 251.
    */
   protected final static int TUBE_LANDSCAPE_HEIGHT                    = 288;
   
   protected final static int TUBE_LANDSCAPE_NAV_WIDTH                 = 298;
   protected final static int TUBE_LANDSCAPE_GAME_WIDTH                = 251;
   
   protected final static int TUBE_PORTRAIT_WIDTH                      = 360;
   protected final static int TUBE_PORTRAIT_HEIGHT                     = 487;
   protected final static int TUBE_PORTRAIT_GAME_HEIGHT                = 239;
   /**
    * The portrait Tube modes share the 360 width and differ only by height: 487, 292 or 239.
    */
   protected final static int TUBE_PORTRAIT_NAV_HEIGHT                 = 292;
   
   
	// The Douglas W8
	public final static DisplaySizes DOUGLAS_8 = 
	   new DisplaySizes (DOUGLAS_8_WIDTH, DOUGLAS_8_A_HEIGHT);
	
	// The S60 (3.1)
	public final static DisplaySizes S60_3_1 = 
	   new DisplaySizes (S60_WIDTH, S60_3_1_HEIGHT);
	public final static DisplaySizes S60_3_1_OLD = 
	   new DisplaySizes (S60_WIDTH, S60_3_1_OLD_HEIGHT);
	
	// The S60 SDK (3.2)
	public final static DisplaySizes S60_3_2_SDK = 
	   new DisplaySizes (S60_WIDTH, S60_3_2_SDK_HEIGHT);
	
	// The S60 (3.2)
	public final static DisplaySizes S60_3_2 = 
	   new DisplaySizes (S60_WIDTH, S60_3_2_HEIGHT);
	
	// The S60 landscape display (3.1)
	public final static DisplaySizes S60_3_1_LANDSCAPE_SDK = 
	   new DisplaySizes (S60_HEIGHT, S60_3_1_LANDSCAPE_HEIGHT);
	
	// The S60 landscape display (3.2)
	public final static DisplaySizes S60_3_2_LANDSCAPE_SDK = 
	   new DisplaySizes (S60_HEIGHT, S60_3_2_LANDSCAPE_HEIGHT);
   
   // The Tube - the no-keyboard, navigation and game modes,
   // each in portrait and landscape mode
   public final static DisplaySizes TUBE_PORTRAIT_NO_KEYBOARD = 
      new DisplaySizes (TUBE_PORTRAIT_WIDTH, TUBE_PORTRAIT_HEIGHT);
   
   public final static DisplaySizes TUBE_PORTRAIT_GAME = 
      new DisplaySizes (TUBE_PORTRAIT_WIDTH, TUBE_PORTRAIT_GAME_HEIGHT);
   
   public final static DisplaySizes TUBE_PORTRAIT_NAV = 
      new DisplaySizes (TUBE_PORTRAIT_WIDTH, TUBE_PORTRAIT_NAV_HEIGHT);
   
   public final static DisplaySizes TUBE_LANDSCAPE_NO_KEYBOARD = 
      new DisplaySizes (TUBE_LANDSCAPE_WIDTH, TUBE_LANDSCAPE_HEIGHT);
   
   public final static DisplaySizes TUBE_LANDSCAPE_NAV = 
      new DisplaySizes (TUBE_LANDSCAPE_NAV_WIDTH, TUBE_LANDSCAPE_HEIGHT);
   
   public final static DisplaySizes TUBE_LANDSCAPE_GAME = 
      new DisplaySizes (TUBE_LANDSCAPE_GAME_WIDTH, TUBE_LANDSCAPE_HEIGHT);
	
	private final int width;
	private final int height;
	
	/**
	 * A private constructor keeps the public constants as the only instances, so callers can
	 * compare sizes with ==.
	 */
	private DisplaySizes (final int aWidth, final int aHeight)
	{
		width = aWidth;
		height = aHeight;
	}
	
	public int getWidth ()
	{
		return width;
	}
	
	public int getHeight ()
	{
		return height;
	}
	
	/**
	 * Given the dimensions of a canvas, figure out which DisplaySizes this represents.
	 * @param aWidth      - the width of the canvas
	 * @param aHeight     - the height of the canvas
	 * @return            - a member of the DisplaySizes class, or null if not supported
	 */
	public static DisplaySizes determineDisplaySize (final int aWidth, final int aHeight)
	{
		// Douglas W8
		if (aWidth == DOUGLAS_8_WIDTH && aHeight == DOUGLAS_8_A_HEIGHT)
			return DOUGLAS_8;
		
		// Also Douglas W8
		if (aWidth == DOUGLAS_8_WIDTH && aHeight == DOUGLAS_8_B_HEIGHT)
			return DOUGLAS_8;
		
		// S60 SDK (3.2)
		if (aWidth == S60_WIDTH && aHeight == S60_3_2_SDK_HEIGHT)
			return S60_3_2_SDK;

		// S60 (3.2)
		if (aWidth == S60_WIDTH && aHeight == S60_3_2_HEIGHT)
			return S60_3_2;
		
		// S60 SDK (3.0)
		if (aWidth == S60_WIDTH && aHeight == S60_3_0_HEIGHT)
			return S60_3_1;			
				
		// S60 (3.1)
		if (aWidth == S60_WIDTH && aHeight == S60_3_1_HEIGHT)
			return S60_3_1;
		
		// S60 (3.1, old)
		if (aWidth == S60_WIDTH && aHeight == S60_3_1_OLD_HEIGHT)
			return S60_3_1_OLD;
		
		// S60 (3.1 landscape mode)
		if (aWidth == S60_HEIGHT && aHeight == S60_3_1_LANDSCAPE_HEIGHT)
			return S60_3_1_LANDSCAPE_SDK;
		
		// S60 (3.2 landscape mode)
		if (aWidth == S60_HEIGHT && (aHeight == S60_3_2_LANDSCAPE_HEIGHT ||
          aHeight == S60_3_2_LANDSCAPE_HEIGHT2))
			return S60_3_2_LANDSCAPE_SDK;
      
      // Tube
      // Tube portrait (no keyboard)
		if (aWidth == TUBE_PORTRAIT_WIDTH && aHeight == TUBE_PORTRAIT_HEIGHT)
			return TUBE_PORTRAIT_NO_KEYBOARD;
      
      // Tube portrait (navigation)
		if (aWidth == TUBE_PORTRAIT_WIDTH && aHeight == TUBE_PORTRAIT_NAV_HEIGHT)
			return TUBE_PORTRAIT_NAV;
      
      // Tube portrait (game)
		if (aWidth == TUBE_PORTRAIT_WIDTH && aHeight == TUBE_PORTRAIT_GAME_HEIGHT)
			return TUBE_PORTRAIT_GAME;
     
      // Tube landscape (no keyboard)
		if (aWidth == TUBE_LANDSCAPE_WIDTH && aHeight == TUBE_LANDSCAPE_HEIGHT)
			return TUBE_LANDSCAPE_NO_KEYBOARD;
      
      // Tube landscape (navigation)
		if (aWidth == TUBE_LANDSCAPE_NAV_WIDTH && aHeight == TUBE_LANDSCAPE_HEIGHT)
			return TUBE_LANDSCAPE_NAV;
      
      // Tube landscape(game)
		if (aWidth == TUBE_LANDSCAPE_GAME_WIDTH && aHeight == TUBE_LANDSCAPE_HEIGHT)
			return TUBE_LANDSCAPE_GAME;
		
		// No two tests above match the same width and height pair, so their order does not change
		// the result.
		return null;
	}
}
