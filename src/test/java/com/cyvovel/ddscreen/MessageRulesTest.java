/*
 * Checks the receive buffer's framing and the colour parser without sending anything over the
 * network, building packets with MainActivityTest.packet(). A packet cut short waits for its rest,
 * and two packets in one read come out in order. A packet whose JSON cannot be parsed is still
 * consumed and yields null, and missing colour parts count as zero.
 */
package com.cyvovel.ddscreen;

import static com.cyvovel.ddscreen.MainActivityTest.message;
import static com.cyvovel.ddscreen.MainActivityTest.packet;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest {
    @Test
    public void receiveBufferCutsPacketsWhereverTheReadsEnd() {
        Net_RecvRemain_buffer_dd buffer = new Net_RecvRemain_buffer_dd();
        byte[] image = {1, 2, 3, 4, 5};
        byte[] withImage = packet(message(305), image);
        // Holding back the last 2 bytes leaves the image part incomplete, so no message may be
        // reported until they arrive.
        int split = withImage.length - 2;
        buffer.ReceiveData(withImage, split);
        assertFalse(buffer.IsContainFullMessage());
        buffer.ReceiveData(Arrays.copyOfRange(withImage, split, withImage.length), 2);
        Net_CommMsg_dd msg = buffer.popCommMsg_one();
        assertEquals(305, msg.Get_MessageID());
        assertArrayEquals(image, msg.m_pchData_image);

        byte[] first = packet(message(303), new byte[0]);
        byte[] second = packet(message(301), new byte[0]);
        // Both packets are joined into one array so they arrive in a single ReceiveData call.
        byte[] both = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, both, first.length, second.length);
        buffer.ReceiveData(both, both.length);
        assertEquals(303, buffer.popCommMsg_one().Get_MessageID());
        assertEquals(301, buffer.popCommMsg_one().Get_MessageID());
        assertFalse(buffer.IsContainFullMessage());
    }

    @Test
    public void packetWhoseJsonCannotBeReadIsDropped() {
        // The JSON is cut off mid-value; the header counts 8 plus its length, with no binary part.
        byte[] json = "{\"pub_MsgID\":30".getBytes(StandardCharsets.UTF_8);
        byte[] broken = ByteBuffer.allocate(8 + json.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(8 + json.length).putInt(0).put(json).array();
        Net_RecvRemain_buffer_dd buffer = new Net_RecvRemain_buffer_dd();
        buffer.ReceiveData(broken, broken.length);
        assertTrue(buffer.IsContainFullMessage());
        assertNull(buffer.popCommMsg_one());
        // The unreadable packet is removed from the buffer rather than left in it.
        assertFalse(buffer.IsContainFullMessage());
    }

    @Test
    public void missingColourPartsGiveZero() {
        // "255,128" gives red 255, green 128 and blue 0.
        assertEquals(Color.rgb(255, 128, 0), Convert_dd.Color_RGBstr_to_IntColor("255,128"));
        assertEquals(Color.rgb(0, 0, 0), Convert_dd.Color_RGBstr_to_IntColor(""));
    }
}
