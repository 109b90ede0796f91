package common.util;

import com.nokia.mid.appl.calc2.Local;

import common.misc.GlobalParameters;

/**
 * This class handles static mathematical calculations
 * 
 * 
 */
public final class Calculator {

    // Singleton instance of Calculator
    private static final Calculator instance = new Calculator();

    /**
     * Private constructor for singleton design pattern
     */
    private Calculator( ) {
    }

    /**
     * Get instance of Calculator with singleton design pattern
     * 
     * @return instance of Calculator
     */
    public static Calculator getInstance( ) {
        return instance;
    }

    /**
     * Addition
     * 
     * @param operand1 Summand 1
     * @param operand2 Summand 2
     * 
     * @return double operand1+operand2
     */
    public double add( double operand1, double operand2 ) {
        return operand1 + operand2;
    }

    /**
     * Subtraction
     * 
     * @param operand1 Minuend
     * @param operand2 Subtrahend
     * 
     * @return double operand1-operand2
     */
    public double substract( double operand1, double operand2 ) {
        return operand1 - operand2;
    }

    /**
     * Multiplication
     * 
     * @param operand1 Factor 1
     * @param operand2 Factor 2
     * 
     * @return double operand1*operand2
     */
    public double multiply( double operand1, double operand2 ) {
        return operand1 * operand2;
    }

    /**
     * Division
     * 
     * @param operand1 Dividend
     * @param operand2 Divisor
     * 
     * @return double operand1/operand2
     * 
     * @throws ArithmeticException Due to division by 0, the method will throw an ArithmeticException when
     *             operand2 is 0
     */
    public double divide( double operand1, double operand2 ) throws ArithmeticException {
        // -0.0 also compares equal to 0d and is rejected; infinite and NaN divisors pass.
        if ( operand2 == 0d ) {
            throw new ArithmeticException( Local.getText( Local.QTJ_CALC2_ALERT_DIVISION_BY_ZERO ) );
        }
        double result = operand1 / operand2;

        return result;
    }

    /**
     * Percentage
     * 
     * @param operand Operand
     * 
     * @return double operand/100
     */
    public double percentage( double operand ) {
        // E.g. 50 gives 0.5.
        return operand / 100;
    }

    /**
     * Square
     * 
     * @param operand Operand
     * 
     * @return double operand^2
     */
    public double square( double operand ) {
        return operand * operand;
    }

    /**
     * Square root
     * 
     * @param operand Operand
     * 
     * @return double Sqrt.(operand)
     * 
     * @throws ArithmeticException A square root can only be calculated from positive numbers, therefore the method
     *             will throw an ArithmeticException when operand is negative.
     */
    public double sqrt( double operand ) throws ArithmeticException {
        double result = Math.sqrt( operand );
        // Math.sqrt yields NaN for negative input and for NaN itself. -0.0 returns -0.0 without an
        // exception.
        if ( Double.isNaN( result ) ) {
            throw new ArithmeticException( Local.getText( Local.QTJ_CALC2_ALERT_INFO_POSITIVE ) );
        }

        return result;
    }

    /**
     * Reciprocal
     * 
     * @param operand Operand
     * 
     * @return double 1/operand
     * 
     * @throws ArithmeticException Due to division by 0 the method will throw an ArithmeticException when operand is 0
     */
    public double reciprocal( double operand ) throws ArithmeticException {
        double result = 1 / operand;
        // The result is tested rather than the operand. Any operand whose reciprocal overflows,
        // such as 1e-310, throws the division-by-zero alert, as do 0.0 and -0.0.
        if ( Double.isInfinite( result ) ) {
            throw new ArithmeticException( Local.getText( Local.QTJ_CALC2_ALERT_DIVISION_BY_ZERO ) );
        }

        return result;
    }

    /**
     * Sine
     * 
     * @param operand operand of sine function
     * 
     * @return double sine value of operand
     */
    public double sin( double operand ) {
        return Math.sin( operand );
    }

    /**
     * Cosine
     * 
     * @param operand operand of cosine function
     * 
     * @return double cosine value of operand
     */
    public double cos( double operand ) {
        return Math.cos( operand );
    }

    /**
     * Tangent
     * 
     * @param operand operand of tangent function
     * 
     * 
     * @return double tangent value of operand
     * 
     * @throws ArithmeticException The tangent function cannot be calculated at <code>0.5PI<=> 90 degree + 180 * n</code>
     *             . When operand has such values, an ArithmeticException is thrown.
     */
    public double tan( double operand ) throws ArithmeticException {
        // Only exact double values are caught. The pair of tests matches odd multiples of pi/2
        // such as Math.PI/2, while 0 and Math.PI pass through. A value one unit in the last place
        // away skips the check, and Math.tan returns a large finite number.
        if ( ( operand % ( Math.PI / 2.0 ) == 0.0 ) && ( operand % Math.PI != 0 ) ) {
            String error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                          new String[] {
                                                new StringBuffer( ).append( "TAN(" )
                                                                   .append(
                                                                            Tools.getInstance( ).doubleToStringRounded( operand,
                                                                                                                       GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                   .append( ")" ).toString( )
                                          } );
            // The operand in the message is rounded to MAX_DIGITS_SCIENTIFIC_MODE characters. The
            // separator is replaced last so the number shows the display separator.
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        }
        return Math.tan( operand );
    }

    /**
     * Arcus sine
     * 
     * @param operand operand of arcus sine function
     * 
     * 
     * @return double arcus sine value of operand
     * 
     * @throws ArithmeticException The arcus sine function is only defined for values between -1 and 1. When operand is
     *             less than -1 or bigger than 1, an ArithmeticException is thrown.
     */
    public double asin( double operand ) throws ArithmeticException {
        if ( ( operand < -1 ) || ( operand > 1 ) ) {
            String error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                          new String[] {
                                                new StringBuffer( ).append( "ASIN(" )
                                                                   .append(
                                                                            Tools.getInstance( ).doubleToStringRounded( operand,
                                                                                                                       GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                   .append( ")" ).toString( )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        } else {
            // Uses asin(x) = atan(x / sqrt(1 - x^2)) with the series atan below.
            return atan( operand / sqrt( 1 - square( operand ) ) );
        }
    }

    /**
     * Arcus cosine
     * 
     * @param operand operand of arcus cosine function
     * 
     * @return double arcus cosine value of operand
     * 
     * @throws ArithmeticException see description of function arcus sine
     */
    public double acos( double operand ) throws ArithmeticException {
        if ( ( operand < -1 ) || ( operand > 1 ) ) {
            String error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                          new String[] {
                                                new StringBuffer( ).append( "ACOS(" )
                                                                   .append(
                                                                            Tools.getInstance( ).doubleToStringRounded( operand,
                                                                                                                       GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                   .append( ")" ).toString( )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        } else {
            // acos(x) = pi/2 - asin(x). The domain is checked here too so that the message names
            // ACOS.
            return ( Math.PI / 2 ) - asin( operand );
        }

    }

    /**
     * Arctangent
     * 
     * @param operand operand of arctangent function
     * 
     * @return double arctangent value of operand
     */
    public double atan( double operand ) {
        /** Number/accuracy of iterations */
        int n = 100;

        double result = 0;
        if ( modulus( operand ) < 1d ) {
            // Taylor series
            for ( int i = 0; i < n; i++ ) {
                // Series atan(x) = x * sum (-x^2)^i/(2i+1), with the factor x applied once after
                // the loop. It converges only for |operand| < 1, which is why there are three
                // branches.
                result = result + pow( ( -1d * square( operand ) ), i ) / ( 2 * i + 1 );
            }
            result = result * operand;
        } else if ( modulus( operand ) == 1d ) {
            // Taylor series + continous fraction
            double firstTerm = 0;
            // At |operand| == 1 both series converge slowly, and after 100 terms each still
            // carries a truncation error. Averaging them cancels that error.
            for ( int i = 0; i < n; i++ ) {
                firstTerm = firstTerm + pow( ( -1d * square( operand ) ), i ) / ( 2 * i + 1 );
            }
            firstTerm = firstTerm * operand;

            double secondTerm = 0;
            double sum = 0;
            for ( int i = 0; i < n; i++ ) {
                sum = sum + pow( ( -1d * square( operand ) ), -i ) / ( 2 * i + 1 );
            }
            secondTerm = Math.PI * signum( operand ) / 2 - ( 1 / operand * sum );

            // For operand 1 the two terms are S and pi/2 - S for the same truncated sum S, so
            // their average is exactly pi/4 whatever the truncation error. For -1 they are -S and
            // -pi/2 + S, giving -pi/4.
            result = ( firstTerm + secondTerm ) / 2;
        } else {
            // Continous fraction
            double sum = 0;
            for ( int i = 0; i < n; i++ ) {
                sum = sum + pow( ( -1d * square( operand ) ), -i ) / ( 2 * i + 1 );
            }
            // For |operand| > 1 this uses atan(x) = sign(x)*pi/2 - atan(1/x). Here atan(1/x) is
            // expanded as (1/x) times the sum of (-1/x^2)^i/(2i+1); pow with the exponent -i
            // supplies those powers of 1/x^2.
            result = Math.PI * signum( operand ) / 2 - ( 1 / operand * sum );
        }
        return result;
    }

    /**
     * Factorial
     * 
     * @param operand Operand
     * 
     * @return double operand!
     * 
     * @throws ArithmeticException The Factorial function can only be calculated from non-negative integers. A non-integer
     *             or negative value, or a value above 170, causes an ArithmeticException.
     */
    public double factorial( double operand ) throws ArithmeticException {
        // Check whether operand is an integer
        if ( Math.floor( operand ) != operand ) {
            // NaN also fails the floor test and is reported as a non-integer. Positive infinity
            // passes it and ends at the range check.
            String error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                          new String[] {
                                                new StringBuffer( ).append(
                                                                            Tools.getInstance( ).doubleToStringRounded( operand,
                                                                                                                       GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                   .append( "!" )
                                                                   .toString( )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        }

        // Check for negative numbers
        if ( operand < 0 ) {
            String error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                          new String[] {
                                                new StringBuffer( ).append(
                                                                            Tools.getInstance( ).doubleToStringRounded( operand,
                                                                                                                       GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                   .append( "!" )
                                                                   .toString( )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        }

        // Check for numbers too large
        if ( operand > 170 ) {
            // 170 is the largest integer whose factorial fits in a double (170! is about 7.3e306).
            // 171! would overflow to infinity.
            String error = Local.getText( Local.QTJ_CALC2_ALERT_OUT_OF_RANGE,
                                          new String[] {
                                              String.valueOf( GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        }

        if ( operand == 0 ) {
            return 1;
        }
        double result = operand;
        // Multiplies down from operand-1 to 2, e.g. 5 gives 5*4*3*2 = 120. For operand 1 the loop
        // does not run and 1 is returned. Zero is handled above because this loop would return 0
        // for it.
        for ( long i = (long) operand - 1; i > 1; i-- ) {
            result = result * i;
        }

        return result;
    }

    /**
     * Power function
     * 
     * @param basis Basis (base)
     * @param exponent Exponent
     * 
     * @return <code>double</code> value of <code>basis</code> to the power of <code>exponent</code> <code>(basis^exponent)</code>
     * 
     * @throws ArithmeticException Exponents above 999999 are rejected with an ArithmeticException.
     */
    public double pow( double basis, int exponent ) throws ArithmeticException {
        // exponent 0 wins over basis 0, so pow(0, 0) is 1. atan and ln call this int version with
        // their int exponents.
        if ( exponent == 0 ) {
            return 1;
        }
        if ( exponent == 1 ) {
            return basis;
        }
        if ( basis == 0 ) {
            return 0;
        }
        if ( basis == 1 ) {
            return 1;
        }

        if ( exponent > 999999 ) {
            String error = Local.getText( Local.QTJ_CALC2_ALERT_OUT_OF_RANGE,
                                          new String[] {
                                              String.valueOf( GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        }

        int iterations = 0;
        if ( exponent < 0 ) {
            iterations = -exponent;
        } else {
            iterations = exponent;
        }

        // The result already starts at basis, so |exponent| - 1 further multiplications follow.
        // Example: pow(3, -2) multiplies once to 9 and returns 1/9.
        iterations--;

        double result = basis;
        for ( int i = 0; i < iterations; i++ ) {
            result *= basis;
        }

        if ( exponent < 0 ) {
            result = 1 / result;
        }

        return result;
    }

    /**
     * Power function
     * 
     * @param basis Basis
     * @param exponent Exponent
     * 
     * @return <code>double</code> value of <code>basis</code> to the power of <code>exponent</code> <code>(basis^exponent)</code>
     * 
     * @throws ArithmeticException If <code>basis</code> is negative and <code>exponent</code> is not an integer an ArithmeticException will be
     *             thrown. This ensures, that only real results will be returned.
     */
    public double pow( double basis, double exponent ) throws ArithmeticException {
        // Exponents 0 and 1 are handled before any basis check, so 0^0 is 1 and 0^1 is 0.
        if ( exponent == 0 ) {
            return 1;
        }
        if ( exponent == 1 ) {
            return basis;
        }
        // For basis 0, a negative exponent would divide by zero, and any positive exponent gives
        // 0.
        if ( basis == 0 ) {
            if ( exponent < 0 ) {
                throw new ArithmeticException( Local.getText( Local.QTJ_CALC2_ALERT_DIVISION_BY_ZERO ) );
            }
            return 0;
        }
        if ( basis == 1 ) {
            return 1;
        }

        // Only the upper side is limited. The check runs after the early returns, so basis 0 or 1
        // with a huge exponent still returns without error.
        if ( exponent > 999999 ) {
            String error = Local.getText( Local.QTJ_CALC2_ALERT_OUT_OF_RANGE,
                                          new String[] {
                                              String.valueOf( GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        }

        // A negative base with a non-integer exponent has no real result
        if ( ( basis < 0 ) && ( Math.floor( exponent ) != exponent ) ) {
            String error = null;
            if ( exponent < 0 ) {
                error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                       new String[] {
                                             new StringBuffer( ).append( "(" )
                                                                .append(
                                                                         Tools.getInstance( ).doubleToStringRounded( basis,
                                                                                                                    GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                .append( ")" )
                                                                .append( "^" )
                                                                .append( "(" )
                                                                .append(
                                                                         Tools.getInstance( ).doubleToStringRounded( exponent,
                                                                                                                    GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                .append( ")" ).toString( )
                                       } );
            } else {
                error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                       new String[] {
                                             new StringBuffer( ).append( "(" )
                                                                .append(
                                                                         Tools.getInstance( ).doubleToStringRounded( basis,
                                                                                                                    GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                .append( ")" ).append( "^" )
                                                                .append(
                                                                         Tools.getInstance( ).doubleToStringRounded( exponent,
                                                                                                                    GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                .toString( )
                                       } );
            }
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        } else if ( basis < 0 ) {
            // An integer exponent: an odd one keeps the sign of the basis
            return ( exponent % 2 == 0 ? 1 : -1 ) * exp( exponent * ln( -basis ) );
        } else {
            // basis^exponent = e^(exponent*ln(basis)) via the series exp and ln. The
            // negative-basis branch applies this to -basis; -3 % 2 is -1, so negative odd
            // exponents keep the sign too. Example: (-2)^3 = -e^(3*ln 2) = -8.
            return exp( exponent * ln( basis ) );
        }
    }

    /**
     * Common logarithm (logarithm to base 10 of a number)
     * 
     * @param operand operand
     * 
     * @return <code>double</code> common logarithm of operand
     * 
     * @throws ArithmeticException The logarithm is only defined for positive numbers. Zero or negative numbers will throw an
     *             ArithmeticException.
     */
    public double log( double operand ) throws ArithmeticException {
        if ( operand <= 0 ) {
            String error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                          new String[] {
                                                new StringBuffer( ).append( "log(" )
                                                                   .append(
                                                                            Tools.getInstance( ).doubleToStringRounded( operand,
                                                                                                                       GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                   .append( ")" ).toString( )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        }
        // Change of base: log10(x) = ln(x)/ln(10).
        return ln( operand ) / ln( 10d );
    }

    /**
     * Natural logarithm (logarithm to base e of a number)
     * 
     * @param operand operand
     * 
     * @return <code>double</code> natural logarithm of operand
     * 
     * @throws ArithmeticException The logarithm is only defined for positive numbers. Zero or negative numbers will throw an
     *             ArithmeticException.
     */
    public double ln( double operand ) throws ArithmeticException {
        if ( operand <= 0 ) {
            String error = Local.getText( Local.QTJ_CALC2_ALERT_BEYOND_DOMAIN,
                                          new String[] {
                                                new StringBuffer( ).append( "ln(" )
                                                                   .append(
                                                                            Tools.getInstance( ).doubleToStringRounded( operand,
                                                                                                                       GlobalParameters.MAX_DIGITS_SCIENTIFIC_MODE ) )
                                                                   .append( ")" ).toString( )
                                          } );
            throw new ArithmeticException( Tools.getInstance( ).replaceDecimalSeparator( error ) );
        }
        /** Result variable */
        double result = 0;
        /** Minborder for mapping to small numbers */
        double minBorder = 1 / sqrt( 2d );
        /** Maxborder for mapping to small numbers */
        double maxBorder = sqrt( 2d );
        /** m from ln(2^m*p)=m*ln(2)+ln(p) */
        int m = 0;
        // The operand is halved or doubled until it lies within the borders, and m counts the
        // steps. Example: 0.1 doubles three times to 0.8, so m = -3.
        if ( operand > maxBorder ) {
            // Calculate m
            while ( pow( 2, -m ) * operand > maxBorder ) {
                m++;
            }
        } else if ( operand < minBorder ) {
            // Calculate m
            while ( pow( 2, m ) * operand < minBorder ) {
                m++;
            }
            // The doubling count is negated so that pow(2, -m) below multiplies by 2^count.
            m = -m;
        }
        // Range reduction: operand = 2^m * p with p between 1/sqrt(2) and sqrt(2), so ln(operand)
        // = m*ln(2) + ln(p). Example: 10 is halved three times to 1.25, giving ln(10) = 3*ln(2) +
        // ln(1.25).
        result = m * GlobalParameters.LN_2 + lnForSmallNumbers( pow( 2, -m ) * operand );
        return result;
    }

    /*
     * Calculates natural logarithm of numbers between 1/sqrt(2) and sqrt(2) by a series -> x has to be a 'small'
     * number (close to 1)
     */
    private double lnForSmallNumbers( double operand ) {
        /** Number/accuracy of iterations */
        int n = 10;
        /** Result variable */
        double result = 0;
        /** Mapped value (z from y=(x-1)/(x+1)) */
        double z = ( operand - 1 ) / ( operand + 1 );
        // Series ln(x) = 2 * sum z^(2i+1)/(2i+1). Within the borders |z| stays below about 0.172,
        // so the last of the 10 terms, z^19/19, is of order 1e-16. Operand 1 gives z = 0 and
        // result 0.
        for ( int i = 0; i < n; i++ ) {
            result = result + ( ( 1d / ( 2 * i + 1 ) ) * pow( z, ( 2 * i + 1 ) ) );
        }
        result = 2 * result;
        return result;
    }

    /*
     * Calculates the modulus of a number, used by arctangent calculation
     */
    private double modulus( double operand ) {
        if ( operand < 0 ) {
            return -operand;
        }
        return operand;
    }

    /*
     * Calculates the signum of a number, used by arctangent calculation
     */
    private int signum( double operand ) {
        if ( operand > 0 ) {
            return 1;
        }
        if ( operand == 0 ) {
            return 0;
        }
        return -1;
    }

    /*
     * Calculates e^x using a taylor series, summed until its entries no longer change the sum
     */
    private double exp( double operand ) {
        // Special cases
        if ( operand == 0 ) {
            return 1;
        }
        if ( operand == 1 ) {
            return Math.E;
        }

        // Helpvariables
        /** Endresult */
        double endResult = 1;
        /** Boolean to check if exponent is negative */
        boolean isNegative = operand < 0;
        if ( isNegative ) {
            // Make operand positive for calculation
            operand = -operand;
        }

        /** Intermediate result */
        double intermediateResult = operand;

        // Sum up the taylor series entries
        for ( int i = 2; endResult + intermediateResult > endResult; i++ ) {
            // endResult starts with the term 1 and intermediateResult with x. Each pass adds the
            // current term and builds the next by multiplying by x/i. The loop ends once adding a
            // term no longer changes the double sum.
            endResult += intermediateResult;
            intermediateResult = intermediateResult * operand / i;
        }

        // The series is summed for |operand| only, so all its terms are positive. A negative
        // exponent returns the reciprocal, e.g. exp(-2) = 1/7.389...
        if ( isNegative ) {
            return 1 / endResult;
        }
        return endResult;
    }
}
