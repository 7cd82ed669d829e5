/*
 * Before delegating license acquisition, parses the request payload as XML to pull out the text of
 * its kid element and hands that value to an optional success callback. The payload bytes are
 * decoded to a string and read with a SAX parser that has external entities switched off where the
 * platform allows it. KidElementHandler tracks the kid text as elements open and close. Parsing
 * never blocks acquisition: whatever its outcome, a PrefetchLicenseTask built from the same bytes,
 * URL, token and profile id produces the returned license.
 */
package com.ralrevex.orionandroid.player.impl;

import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.player.LicenseProvider;
import com.ralrevex.orionandroid.player.PlaybackException;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class PrefetchLicenseProvider extends DefaultLicenseProvider {

    private final String token;
    private final String profileId;
    private final ISuccess<String> successCallback;

    public PrefetchLicenseProvider(String token, String profileId, ISuccess<String> iSuccess) {
        // The parent's two constructor values are left null; this subclass keeps its own token and
        // profile id and passes them straight to PrefetchLicenseTask.
        super(null, null);
        this.token = token;
        this.profileId = profileId;
        this.successCallback = iSuccess;
    }

    /**
     * A null callback turns every notification into a no-op.
     */
    private void notifySuccess(String value) {
        if (this.successCallback != null) successCallback.success(value);
    }

    @Override
    protected byte[] acquireLicence(byte[] data, String licenseUrl) throws LicenseProvider.LicenseAcquisitionException, IOException, PlaybackException {
        // Uses the platform default charset to turn the request bytes into the XML text.
        final String fairplayRequestPayload = new String(data);
        final SAXParserFactory factory = SAXParserFactory.newInstance();
        try {
            // external entities are never needed to read the kid value
            factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Exception ignored) {
            // the platform parser may not support these features
        }
        KidElementHandler kidElementHandler = new KidElementHandler();
        try {
            final SAXParser saxParser = factory.newSAXParser();
            final InputSource is = new InputSource(new StringReader(fairplayRequestPayload));
            saxParser.parse(is, kidElementHandler);

            // If no kid element appeared, kidValue is still null, so the callback gets null just
            // as it does on a parse failure.
            notifySuccess(kidElementHandler.kidValue);
        } catch (Exception e) {
            // Any parser or I/O failure is swallowed here so the license request below still runs.
            notifySuccess(null);
        }
        return new PrefetchLicenseTask(data, licenseUrl, token, profileId).call();
    }

    // Collects the text of the last <kid> element.
    final static class KidElementHandler extends DefaultHandler {
        private boolean inKidElement;
        private String kidValue;
        private String text;

        /**
         * SAX may deliver one text node in several chunks, so chunks are appended rather than
         * replacing the text.
         */
        @Override
        public final void characters(char[] ch, int start, int length) throws SAXException {
            if (inKidElement) {
                text = text == null ? new String(ch, start, length) : text + new String(ch, start, length);
            }
        }

        @Override
        public final void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            // Every start tag resets the flag, so a nested child element stops collection; the tag
            // match ignores case.
            inKidElement = qName.equalsIgnoreCase("kid");
            if (inKidElement) {
                text = null;
            }
        }

        @Override
        public final void endElement(String uri, String localName, String qName) throws SAXException {
            if (qName.equalsIgnoreCase("kid")) {
                // Each closing kid tag overwrites the earlier value, so the last kid in the
                // document wins.
                kidValue = text;
            }
        }
    }
}
