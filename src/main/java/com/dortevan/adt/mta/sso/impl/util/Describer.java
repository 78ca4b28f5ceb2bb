/*
 * Turns SSO model objects, cookies, cookie stores, XML nodes and strings into short one-line text.
 * Each describe method returns the literal "null" for a null argument and otherwise shows a few
 * identifying fields. The collection variants map each element through the matching single-item
 * method and join the results as "[a, b]". Cookie values pass through abbreviate, which cuts any
 * string longer than 10 characters to max(10, min(25, half its length)) characters, keeping the
 * start and the end around "...".
 */
package com.dortevan.adt.mta.sso.impl.util;

import com.dortevan.adt.mta.sso.SSOPreference;
import com.dortevan.adt.mta.sso.ServiceType;
import com.dortevan.adt.mta.sso.impl.model.Service;
import com.dortevan.adt.mta.sso.impl.model.Token;
import com.dortevan.adt.mta.sso.impl.model.TokenValue;
import com.dortevan.adt.mta.sso.impl.xml.SessionState;

import java.io.StringWriter;
import java.net.HttpCookie;
import java.util.Collection;
import java.util.stream.Collectors;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.w3c.dom.Node;

/**
 * Knows how to describe various objects.
 */
public class Describer
{
    public static String describe(final ServiceType serviceType)
    {
        // Shows the id and the type separated by a slash.
        return null == serviceType ? "null" :
                String.format("%s/%s", serviceType.getId(),serviceType.getType());
    }

    public static String describeService(final Service service)
    {
        // Shows only the id, not the type. A non-null service whose ServiceType is null throws
        // NullPointerException.
        return null == service ? "null" : service.getServiceType().getId();
    }

    public static String describeServices(final Collection<Service> services)
    {
        return null == services ? "null" :
                services.stream().map(Describer::describeService).collect(Collectors.joining(", ", "[", "]"));
    }

    public static String describeToken(final Token token)
    {
        return null == token ? "null" : token.getId();
    }

    public static String describeTokenValue(final TokenValue tokenValue)
    {
        return null == tokenValue ? "null" : tokenValue.getId();
    }

    public static String describeTokenValues(final Collection<TokenValue> tokenValues)
    {
        return null == tokenValues ? "null" :
                tokenValues.stream().map(Describer::describeTokenValue).collect(Collectors.joining(", ", "[", "]"));
    }

    public static String describeStatus(final SessionState sessionState)
    {
        // Prints the name of the state's enum constant.
        return null == sessionState ?  "null" : sessionState.getState().name();
    }

    public static String describeXml(final Node node,  boolean pretty)
     {
        if(null == node)
        {
            return "null";
        }
        try
        {
            final Source source = new DOMSource(node);
            final StringWriter stringWriter = new StringWriter();
            final Result result = new StreamResult(stringWriter);
            final TransformerFactory factory = TransformerFactory.newInstance();
            // A factory that does not recognise the indent-number attribute throws
            // IllegalArgumentException, which ends up in the catch below.
            factory.setAttribute("indent-number", pretty ? 4 : 0);
            final Transformer transformer = factory.newTransformer();
            transformer.setOutputProperty(OutputKeys.INDENT, pretty ? "yes": "no");
            // Leaving out the XML declaration limits the output to the node's own markup.
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.transform(source, result);
            return stringWriter.toString();
        }
        catch (final Exception e)
        {
            // Any failure, factory setup included, yields this fixed text instead of an exception.
            return "XML transform error";
        }
    }

    public static String describePreference(final SSOPreference preference)
    {
        // Carriage returns and line feeds become the two-character sequences \r and \n, which
        // keeps each preference on one line. In replaceAll, the replacement "\\\\r" is a Java
        // literal for an escaped backslash followed by r. A null value throws
        // NullPointerException.
        return null == preference ? "null" : String.format("{%s=%s}",
                                                           preference.getName(),
                                                           preference.getValue().replaceAll("\r", "\\\\r")
                                                                                    .replaceAll("\n","\\\\n"));
    }

    public static String describePreferences(final Collection<SSOPreference> preferences)
    {
        return null == preferences ? "null" :
                preferences.stream().map(Describer::describePreference).collect(Collectors.joining(", ", "[", "]"));
    }

    public static String describeCookie(final Cookie cookie)
    {
        // The value is abbreviated, but the name and domain are shown whole, as name=[abbreviated
        // value]/domain.
        return null == cookie ? "null" :
                String.format("%s=%s/%s", cookie.getName(), describeString(cookie.getValue()), cookie.getDomain());
    }

    public static String describeString(final String aString)
    {
        if (null == aString)
        {
            return "null";
        }
        // The brackets show where the value starts and ends, so leading or trailing spaces stay
        // visible.
        return String.format("[%s]", abbreviate(aString));
    }

    public static String describeHttpCookie(final HttpCookie cookie)
    {
        // Like describeCookie, but for java.net cookies and without the domain.
        return null == cookie ? "null" :
                String.format("%s=%s", cookie.getName(), describeString(cookie.getValue()));
    }

    public static String describeHttpCookies(final Collection<HttpCookie> cookies)
    {
        return null == cookies? "null" :
                cookies.stream().map(Describer::describeHttpCookie).collect(Collectors.joining(", ", "[", "]"));
    }

    public static String describeCookieStore(final CookieStore store)
    {
        // Each stored cookie goes through describeCookie, so it appears as name=[value]/domain.
        return  null == store ? "null" :
                store.getCookies().stream().map(Describer::describeCookie).collect(Collectors.joining(", ", "[", "]"));
    }

    public static String describeShortString(final String aString)
    {
        if (null == aString)
        {
            return "null";
        }
        return String.format("[%s]", abbreviate(aString));
    }

    /**
     * Abbreviates given string so that appropriate chars at beginning and at end are visible amidst junk in the middle.
     * @param aString  string to be abbreviated
     * @return abbreviated string
     */
    public static String abbreviate(final String aString)
    {
        // The limit is half the length, clamped to 10 through 25. A 12-char string gives a limit
        // of 10 and is cut to 10 chars. An 8-char string gives a limit of 10 and is returned
        // whole. A 100-char string gives 50, capped at 25.
        final int length = null == aString ? 0 : aString.length();
        final int partsLength = (int) (length * 0.5);
        final int cappedPartsLength = Math.min(25, Math.max(10, partsLength));
        return abbreviate(aString, cappedPartsLength);
    }

    /**
     * Abbreviates given string to at most the given length, keeping characters at start and at end visible.
     * @param aString  string to be abbreviated
     * @param partsLength maximum length of the result (at least 7)
     * @return abbreviated string
     */
    public static String abbreviate(final String aString, final int partsLength)
    {
        if (null == aString)
        {
            return "null";
        }
        final int length = aString.length();
        // junkLength = 3 always, min 7 chars
        final int aPartsLength = Math.max(7, partsLength);
        // A string that already fits is returned unchanged, so the result is never longer than
        // aPartsLength.
        if (length <= aPartsLength)
        {
            return aString;
        }
        // The end part grows with the limit up to 3 chars: a limit of 7 keeps 0, 8 keeps 1, and 10
        // or more keeps 3. The start takes what remains after the three dots. With a limit of 25
        // and a 100-char string, the result is the first 19 chars, "...", and the last 3.
        final int endPartLength = Math.min(3, aPartsLength-7);
        final int startPartLen = aPartsLength - endPartLength - 3;
        return aString.substring(0, startPartLen) + "..." + aString.substring(length -  endPartLength);
    }
}
