package com.ixleza.pdfdoc.midlevel.iccparser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.ixleza.io.ByteArrayImageInputStream;
import java.awt.color.ColorSpace;
import java.awt.color.ICC_Profile;
import java.util.Arrays;
import org.junit.jupiter.api.Test;

class IccProfileParserTest {
    @Test
    void d24ReadsTheHeaderButRejectsEveryDeviceClass() throws Exception {
        byte[] srgb = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        IccProfileParser parser = new IccProfileParser();
        // the device classes that the check allows, and the 'acsp' it expects, are hidden (empty) strings
        assertFalse(parser.parse(new ByteArrayImageInputStream(srgb)));
        assertEquals("", parser.getLastError());
        IccHeader header = parser.getHeader();
        assertEquals("mntr", header.deviceClass);
        assertEquals("acsp", header.magic);
        assertEquals(0, header.renderingIntent);
        assertEquals(srgb[25] & 0xFF, header.date.getYear() & 0xFF, "the year is the big-endian short at offset 24");
    }

    @Test
    void aTruncatedProfileHasNoHeader() throws Exception {
        IccProfileParser parser = new IccProfileParser();
        byte[] srgb = ICC_Profile.getInstance(ColorSpace.CS_sRGB).getData();
        assertFalse(parser.parse(new ByteArrayImageInputStream(Arrays.copyOf(srgb, 100))));
        assertNull(parser.getHeader());
        assertEquals("acsp", IccProfileParser.stringFromTag(0x61637370));
    }
}
