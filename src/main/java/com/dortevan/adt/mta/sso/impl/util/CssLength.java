package com.dortevan.adt.mta.sso.impl.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Knows how to convert css length to pixels.
 */
public class CssLength {

    private static final Logger logger = LoggerFactory.getLogger(CssLength.class);

    /**
     * Converts css length (ex: 12px, 1em, 12pt) to int pixels.
     * @param css css length
     * @return equivalent pixels or 0 if format of css length is not recognized.
     * @throws NumberFormatException if format was recognized yet conversion failed
     */
    public static int toPixels(final String css)
    throws NumberFormatException
    {
        // A null css is logged, then throws NullPointerException at trim().
        logger.debug("converting css value {} ", css);
        String v = css.trim();
        // Suffix checks are case-sensitive, so "12PX" returns 0. "2rem" ends with "em" and throws
        // NumberFormatException on "2r". A px value must be an integer: "1.5px" throws.
        if(v.endsWith("px"))
        {
            int result = Integer.parseInt(v.replace("px", ""));
            logger.debug("converted css value to {} pixels ", result);
            return result;
        }
        else if(v.endsWith("em"))
        {
            // rough conversion, assumes 1em == 16px
            double emMultiple = Double.parseDouble(v.replace("em", ""));
            // For example, "1.5em" gives 24. The cast truncates toward zero.
            int result = (int)(emMultiple * 16.0);
            logger.debug("converted css value to {} pixels ", result);
            return result;
        }
        else if(v.endsWith("pt"))
        {
            // rough conversion, depends on the device's pixels per inch; assumes 96ppi
            double ptMultiple = Double.parseDouble(v.replace("pt", ""));
            // For example, "12pt" gives 16.008, truncated to 16.
            int result = (int)(ptMultiple * 1.334);
            logger.debug("converted css value to {} pixels ", result);
            return result;
        }
        // Unknown units, percentages and bare numbers return 0.
        return 0;
    }

}
