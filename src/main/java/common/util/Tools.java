package common.util;

import com.nokia.mid.appl.calc2.Local;

import common.misc.GlobalParameters;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * This class provides some useful functions
 * 
 * 
 */
public final class Tools {

    // Singleton instance of Tools
    private static final Tools instance = new Tools( );

    // Timer variable for garbage collection timer
    private long timeOfLastGarbageCollection = 0;

    /**
     * Private constructor for singleton design pattern
     */
    private Tools( ) {
    }

    /**
     * Get instance of Tools with singleton design pattern
     * 
     * @return instance of Tools
     */
    public static Tools getInstance( ) {
        return instance;
    }

    /**
     * Load resource image
     * 
     * @param filePath File path
     * 
     * @return loaded image, or <code>null</code> if it could not be loaded
     */
    public Image loadImage( String filePath ) {
        if ( filePath == null ) {
            return null;
        }
        Image image = null;
        try {
            image = Image.createImage( filePath );
            return image;
        } catch ( IOException e ) {
            // Both failures are logged and end in the null return below.
            e.printStackTrace( );
        } catch ( NullPointerException e ) {
            e.printStackTrace( );
        }
        return null;
    }

    /**
     * Triggers a garbage collection by calling <code>System.gc()</code>. There will be no garbage collection as long as the
     * last one was triggered less than 5 seconds ago.
     */
    public void triggerGarbageCollection( ) {
        long currentTime = System.currentTimeMillis( );
        // The timestamp is stored before collecting, so calls within the interval return at once.
        if ( ( currentTime - timeOfLastGarbageCollection ) > GlobalParameters.GARBAGE_COLLECTION_INTERVAL ) {
            timeOfLastGarbageCollection = currentTime;

            System.gc( );
            Thread.yield( );
        }
    }

    /**
     * Rounds a number to numberOfDigitsToRound digits behind the comma.
     * 
     * @param number <code>double</code> number to be rounded
     * @param numberOfDigitsToRound digits behind the decimal point
     * 
     * @return rounded number as <code>double</code>
     */
    public double roundDouble( double number, int numberOfDigitsToRound ) {
        if ( numberOfDigitsToRound < 0 ) {
            return number;
        }
        try {
            // pow throws for more than 999999 digits, caught below.
            double factor = Calculator.getInstance( ).pow( 10, numberOfDigitsToRound );
            // Adding +-0.5 and truncating toward zero in the long cast rounds half away from zero.
            // Example: -1.25 with 1 digit gives -13 / 10 = -1.3.
            return ( (long) ( ( number * factor ) + ( number < 0 ? -0.5 : 0.5 ) ) ) / factor;
        } catch ( ArithmeticException exception ) {
            // The power of ten could not be calculated, so the number is returned unrounded
            return number;
        }

    }

    /**
     * Replaces the points in the given string with the correct decimal separator for the display. <br>
     * <br>
     * Calculation and parsing is always performed with points as decimal separators, so this replacement should be done
     * only on text that is about to be displayed.
     * 
     * @param input String to process
     * 
     * @return String with modified decimal separator
     */
    public String replaceDecimalSeparator( String input ) {
        if ( input == null ) {
            return "";
        }

        char decimalSeparator = ".".charAt( 0 );
        // Only the first character of the localized separator is used. Every '.' in the string is
        // replaced, message text included.
        char visibleDecimalSeparator = Local.getText( Local.QTJ_CALC2_MISC_DECIMAL_SEPARATOR ).charAt( 0 );
        return input.replace( decimalSeparator, visibleDecimalSeparator );
    }

    /**
     * Convert double to full precision String without scientific representation
     * 
     * @param doubleValue <code>double</code> value to convert to String
     * 
     * @return String String with full precision of doubleValue without scientific representaion. For NaN or infinite
     *         values <code>null</code> will be returned.
     */
    public String doubleToString( double doubleValue ) {
        // In NaN or infinity case return null
        if ( Double.isNaN( doubleValue ) ) {
            return null;
        }
        if ( Double.isInfinite( doubleValue ) ) {
            return null;
        }
        
        // Double.toString switches to E notation for magnitudes of 1e7 and above or below 1e-3.
        String stringValue = Double.toString( doubleValue );
        int exponentPosition = stringValue.indexOf( 'E' );
        if ( exponentPosition >= 0 ) {
            int exponent = Integer.parseInt( stringValue.substring( exponentPosition + 1 ) );
            // The head is the single digit before the point; a leading '-' is handled separately
            // below.
            String mantisseHead = stringValue.substring( stringValue.indexOf( "." ) - 1, stringValue.indexOf( "." ) );
            String mantisseTail = stringValue.substring( stringValue.indexOf( "." ) + 1, exponentPosition );

            if ( stringValue.charAt( 0 ) == "-".charAt( 0 ) ) {
                stringValue = "-";
            } else {
                stringValue = "";
            }

            if ( exponent < 0 ) {
                // E.g. 1.5E-3 becomes "0." + "00" + "15" = "0.0015".
                stringValue = stringValue + "0" + "." + zeros( Math.abs( exponent + 1 ) ) + mantisseHead + mantisseTail;
            } else if ( exponent < mantisseTail.length( ) ) {
                // E.g. 1.2345E3 becomes "1" + "234" + "." + "5" = "1234.5".
                stringValue = stringValue + mantisseHead + mantisseTail.substring( 0, exponent ) + "." + mantisseTail.substring( exponent );
            } else {
                // E.g. 1.2345E10 becomes "12345" + six zeros, with no point.
                stringValue = stringValue + mantisseHead + mantisseTail + zeros( exponent - mantisseTail.length( ) );
            }
        }

        return removeTrailingZeros( stringValue );
    }
    
    /**
     * Convert double to String rounded to a total of numberOfDigits characters without scientific representation.
     * 
     * @param doubleValue <code>double</code> value to convert to String
     * @param numberOfDigits maximum number of characters of the result
     * 
     * @return StringRep String rounded to numberOfDigits characters without scientific representation. If the value is NaN
     *         or infinite, or no decimal point fits into the available characters, <code>null</code> will be returned 
     */
    public String doubleToStringRounded( double doubleValue, int numberOfDigits ) {
        String stringValue = doubleToString( doubleValue );

        if (stringValue == null) {
            return null;
        }
        
        // Rounding
        if ( stringValue.length( ) > numberOfDigits ) {
            /* Index of last printable digit in case no rounding occurs. 
             * The extra digit at numberOfDigits'th position is for index of digit 
             * which decides about rounding up or down */
            int roundDigit = numberOfDigits;

            // if the decimal point is at the numbenOfDigitsth position, rounding has to take place on (numberOfDigits+1)th digit
            if ( stringValue.indexOf( "." ) == numberOfDigits ) {
                // numberOfDigits counts every character, sign and point included. When the point
                // is the first character cut off, the rounding digit is the one after it.
                roundDigit++;
            }

            // No scientific representation available at this state just standard notation
            if ( stringValue.charAt( roundDigit ) >= '5' ) {
                // Round up. Iterate over digits in descending order starting from last printable digit
                while ( --roundDigit >= 0 ) {
                    // jump over decimalSeparator
                    if ( stringValue.charAt( roundDigit ) == ".".charAt( 0 ) ) {
                        continue;
                    }
                    
                    // break if digit is not nine
                    if ( stringValue.charAt( roundDigit ) != '9' ) {
                        break;
                    }
                    
                    // Nines are being replaced by Zeros and summand is carried to next higher order
                    stringValue = stringValue.substring( 0, roundDigit ) + "0" + stringValue.substring( roundDigit + 1 );                    
                }

                // Accomplish rounding summation on digit which hasn't been a 9
                if ( stringValue.charAt( 0 ) == "-".charAt( 0 ) ) {
                    // Number < 0
                    if ( roundDigit == 0 ) {
                        // all digits were nines, so a leading 1 is added after the sign
                        stringValue = "-1" + stringValue.substring( 1 );
                    } else {
                        // For negatives the loop stops at index 0 at the latest, because '-' is
                        // not a 9. So roundDigit 0 means every digit was a 9.
                        stringValue = "-" + stringValue.substring( 1, roundDigit ) + (char) ( stringValue.charAt( roundDigit ) + 1 ) + stringValue.substring( roundDigit + 1 );
                    }
                } else {
                    // all digits were nines, so a leading 1 is added
                    if ( roundDigit == -1 ) {
                        // Example: "9.996" with 4 characters carries through every 9 to "0.006",
                        // becomes "10.006", and is cut and stripped to "10".
                        stringValue = "1" + stringValue;
                    } else {
                        // Increments the digit where the carry stopped; every 9 right of it is
                        // already 0. Example: "3.14159" with 4 characters rounds at '5', giving
                        // "3.15159", cut below to "3.15".
                        stringValue = stringValue.substring( 0, roundDigit ) + (char) ( stringValue.charAt( roundDigit ) + 1 ) + stringValue.substring( roundDigit + 1 );
                    }
                }

            }

            // For very big numbers there is no digit after the decimal point due to too small precision
            if ( stringValue.substring( 0, Math.min( stringValue.length( ), numberOfDigits + 1 ) ).indexOf( "." ) < 0 ) {
                // Without a point among the first numberOfDigits+1 characters, the integer part
                // alone fills the width, e.g. 123456.0 with width 4.
                return null;
            }
        }
      
        // Cut to the width, then strip zeros left by rounding.
        return removeTrailingZeros( stringValue.substring( 0, Math.min( stringValue.length( ), numberOfDigits ) ) );
    }    

    /**
     * Converts the inputString to a double value. The decimal separator of the inputString has to be a point. The pi sign
     * (optionally with a leading minus) is parsed as pi.
     * 
     * @param inputString String to parse
     * 
     * @return parsed double, 0 for a null or empty string
     * 
     * @throws NumberFormatException inputString cannot be parsed to double (see Double.parseDouble() for details)
     */
    public double parseDouble( String inputString ) {
        // A null or empty string parses as 0.
        if ( inputString == null || inputString.equals( "" ) ) {
            return 0;
        }
        
        // The pi sign alone, or with a leading minus, cannot go through Double.parseDouble.
        if (inputString.equals( "\u03c0" )) {
            return Math.PI;
        }
        if (inputString.equals( "-\u03c0" )) {
            return -(Math.PI);
        }
        return Double.parseDouble( inputString );
    }

    /**
     * Convert "-0" String to "0"
     * 
     * 
     * @param string String to be converted
     * 
     * @return String	converted String
     */
    public String removeNegativezero( String string ) {
    	if(string == null) {
    		return "";
    	}
        // Only the exact string "-0" is converted; "-0.0" stays as it is.
        if ( string.equals( "-0" ) ) {
            return "0";
        }
        return string;
    }
    
    /**
     * Return a certain number of zeros as String
     * 
     * 
     * @param zeroCount number of zeros to be returned
     * 
     * @return String	certain number of zeros
     */
    private String zeros( int zeroCount ) {
        StringBuffer zeros = new StringBuffer( );
        // A zero or negative count yields an empty string.
        for ( int i = 0; i < zeroCount; ++i ) {
            zeros.append( "0" );
        }
        return zeros.toString( );
    }

    /**
     * Remove zeros at the end of a decimal number String
     * 
     * 
     * @param value String from which trailing zeros should be removed
     * 
     * @return String without trailing zeros
     */
    private String removeTrailingZeros( String value ) {
        if ( value == null ) {
            return value;
        }

        int i = 0;
        if ( value.indexOf( "." ) > 0 ) {
            // The scan stops at the point at the latest, since it is not '0'. "2.500" gives "2.5"
            // and "3.000" gives "3". Strings without a point keep their zeros.
            for ( i = value.length( ) - 1; value.charAt( i ) == '0'; --i ) ;
            if ( value.charAt( i ) == ".".charAt( 0 ) ) {
                return value.substring( 0, i );
            } else {
                return value.substring( 0, i + 1 );
            }
        }
        return value;
    }
}
