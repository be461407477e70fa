/*
 * Drives MainActivity under Robolectric on a 1280x720 landscape screen through its TCP port, with
 * a fresh activity for each test. send() writes a packet built by packet(), waits for the app's
 * 309 reply and only then runs the main looper, so the message has been handled before the next
 * draw(). draw() renders the view into one reused bitmap and records the strings drawn. message()
 * and packet() are also used by MessageRulesTest.
 */
package com.cyvovel.ddscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The app as its host runs it: a landscape screen, messages sent to port 9977, the view drawn. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    private ActivityController<MainActivity> controller;
    private View_ScreenShow view;
    private Bitmap frame;
    /**
     * Holds the trimmed drawText strings of the latest draw() only, because draw() clears it
     * first.
     */
    private final List<String> texts = new ArrayList<>();

    @Before
    public void start() {
        // setup() takes the activity through layout, so the view already has its final size when
        // the bitmap is made from it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        view = controller.get().findViewById(R.id.ddScreenView);
        frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        draw();
    }

    @After
    public void stop() {
        controller.destroy();
    }

    @Test
    public void startsShowingTheInfoScreenAndAnswersWithItsSize() throws Exception {
        assertEquals("1.0", controller.get().get_versionName());
        // The 1280x656 that the info screen shows is the same area the 309 reply reports in
        // send().
        send(message(301), new byte[0]);
        draw();
        assertTrue(texts.contains("for Android(V 1.0)"));
        assertTrue(texts.contains("Display area size = 1280x656"));
    }

    @Test
    public void imageMessagesShowEachImageInTurnAtTheSentSwitchTime() throws Exception {
        Net_CommMsg_dd first = message(305);
        // Only the first image carries ik_ClearScreen; the second then follows it in turn, as the
        // assertions expect.
        first.Add_int_(Net_CommMsg_dd.ik_ClearScreen, 1);
        first.Add_int_(Net_CommMsg_dd.ik_Second_switchScreen, 3);
        send(first, jpeg(Color.RED));
        Net_CommMsg_dd second = message(305);
        second.Add_int_(Net_CommMsg_dd.ik_Second_switchScreen, 3);
        send(second, jpeg(Color.BLUE));

        assertNear(Color.RED, draw());
        // This is real time: the 3-second switch time plus 100 ms of slack.
        Thread.sleep(3100);
        assertNear(Color.BLUE, draw());
        assertFalse(view.m_clsCountDown_time.m_bShow_CountDown);
    }

    @Test
    public void countdownMessageDrawsTitleStopwatchBoardBoxAndCountdown() throws Exception {
        Net_CommMsg_dd countdown = message(303);
        countdown.Add_str_(Net_CommMsg_dd.ik_Title, "Club Pairs Final");
        countdown.Add_str_(Net_CommMsg_dd.ik_RStext, "Round 3");
        countdown.Add_int_(Net_CommMsg_dd.ik_Second_RoundTime, 600);
        countdown.Add_int_(Net_CommMsg_dd.ik_Second_CountDown_Remain, 450);
        countdown.Add_str_(Net_CommMsg_dd.ik_BoardNums_, "3,4,5");
        countdown.Add_int_(Net_CommMsg_dd.ik_Percent_CD_HorizontalPosition, 50);
        countdown.Add_int_(Net_CommMsg_dd.ik_Percent_CD_VerticalPosition, 55);
        countdown.Add_int_(Net_CommMsg_dd.ik_Height, 30);
        countdown.Add_str_(Net_CommMsg_dd.ik_CD_FontColor_normal, "255,255,255");
        countdown.Add_int_(Net_CommMsg_dd.ik_LanguagePageCode, 1);
        send(countdown, jpeg(Color.GREEN));

        assertNear(Color.GREEN, draw());
        assertTrue(texts.contains("Club Pairs Final"));
        // 600 - 450 = 150 s elapsed, which is 02:30; the pattern allows 02:3x because time passes
        // between send and draw.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("Round 3 02:3\\d")));
        assertTrue(texts.contains("Current No1 board"));
        // 450 s remaining is 07:30; 07:2x is also accepted because the countdown keeps falling
        // while the test runs.
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.matches("07:[23]\\d")));
    }

    @Test
    public void boardListWithEmptyFieldsShowsTheListedBoard() throws Exception {
        Net_CommMsg_dd countdown = message(303);
        countdown.Add_int_(Net_CommMsg_dd.ik_Second_RoundTime, 600);
        countdown.Add_int_(Net_CommMsg_dd.ik_Second_CountDown_Remain, 450);
        // The leading and doubled commas leave empty entries next to the board numbers 3 and 5.
        countdown.Add_str_(Net_CommMsg_dd.ik_BoardNums_, ",3,,5");
        send(countdown, new byte[0]);

        // The draw runs on a daemon thread that is joined for at most 10 s. A draw that never
        // returns then fails the assertion instead of stalling the run, and it cannot keep the JVM
        // alive.
        Thread drawing = new Thread(this::draw);
        drawing.setDaemon(true);
        drawing.start();
        drawing.join(10000);
        assertFalse("the draw hangs", drawing.isAlive());
        // No ik_LanguagePageCode is sent here, unlike the countdown test, and the expected label
        // for board 3 is not the English one.
        assertTrue(texts.toString(), texts.contains("第3副"));
    }

    @Test
    public void secondScreenWhileThePortIsTakenStartsAndClosesWithoutACrash() throws Exception {
        // A connection succeeds only once the first activity is listening, so the second activity
        // starts while the port is already taken.
        connect().close(); // the first screen holds the port
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions on other threads do not fail a JUnit test by themselves, so they are
        // collected here; the old handler is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
            Thread.sleep(1000);
            second.destroy();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    @Test
    public void clearMessageBringsBackTheInfoScreen() throws Exception {
        send(message(305), jpeg(Color.RED));
        send(message(303), new byte[0]);
        send(message(301), new byte[0]);

        // The pixel at (10, 10) is the info screen's background again, not the red image.
        assertEquals(Color.rgb(22, 96, 128), draw());
        assertFalse(view.m_clsCountDown_time.m_bShow_CountDown);
        assertEquals(0, view.m_clsImageList_screen.m_iPageCount_image_byScreen);
    }

    /** Draws the view as the display would; returns the pixel at (10, 10) and keeps the texts. */
    private int draw() {
        texts.clear();
        // Only the drawText(String, float, float, Paint) overload is recorded, and it still draws.
        // The pixels and the texts therefore come from the same pass.
        view.draw(new Canvas(frame) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text.trim());
                super.drawText(text, x, y, paint);
            }
        });
        return frame.getPixel(10, 10);
    }

    /** A JPEG image keeps its colours to within a few steps. */
    private static void assertNear(int expected, int actual) {
        // Each channel may differ by at most 7. On failure the actual colour is shown in hex, for
        // example ff0000fe for a blue that came back as (0, 0, 254).
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 8
                && Math.abs(Color.green(expected) - Color.green(actual)) < 8
                && Math.abs(Color.blue(expected) - Color.blue(actual)) < 8);
    }

    /** Sends one framed packet to the app, checks its 309 answer and lets the app handle the message. */
    private void send(Net_CommMsg_dd msg, byte[] binary) throws Exception {
        try (Socket socket = connect()) {
            socket.getOutputStream().write(packet(msg, binary));
            Net_RecvRemain_buffer_dd answer = new Net_RecvRemain_buffer_dd();
            InputStream in = socket.getInputStream();
            byte[] buffer = new byte[1024];
            // TCP may split or merge the bytes, so reads are fed into the buffer until it holds a
            // whole message; end of stream (-1) fails with "no answer".
            while (!answer.IsContainFullMessage()) {
                int len = in.read(buffer);
                assertTrue("no answer", len > 0);
                answer.ReceiveData(buffer, len);
            }
            Net_CommMsg_dd reply = answer.popCommMsg_one();
            assertEquals(309, reply.Get_MessageID());
            assertEquals(1280, reply.GetValue_int(Net_CommMsg_dd.ik_Width));
            assertEquals(656, reply.GetValue_int(Net_CommMsg_dd.ik_Height));
        }
        // The app's handling runs from the main looper's pending work; without this idle() the
        // next draw() would not yet show the message.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view opens its port on its own thread: waits for it. */
    private static Socket connect() throws Exception {
        // Tries every 100 ms and rethrows on the 51st failure (i == 50), so it waits about 5 s at
        // most.
        for (int i = 0; ; i++) {
            try {
                return new Socket(InetAddress.getLoopbackAddress(), Net_CommMsg_dd.getPort_BigScreen_dd());
            } catch (IOException e) {
                if (i == 50) throw e;
                Thread.sleep(100);
            }
        }
    }

    static Net_CommMsg_dd message(int id) {
        Net_CommMsg_dd msg = new Net_CommMsg_dd();
        msg.Init_CommMsg(id);
        return msg;
    }

    /** The packet that Net_SendRcvBinary_onePacket_dd makes, with a binary part after the JSON. */
    static byte[] packet(Net_CommMsg_dd msg, byte[] binary) {
        Net_SendRcvBinary_onePacket_dd one = new Net_SendRcvBinary_onePacket_dd();
        one.Put_CommMessage(msg);
        // Example: m_iSize_send = 100 and a 5-byte binary part give a header of 105 and 5, then
        // the 92 bytes from offset 8, then the 5 binary bytes. That is 4 + 4 + 92 + 5 = 105,
        // exactly the allocated size, so array() returns the packet whole.
        return ByteBuffer.allocate(one.m_iSize_send + binary.length).order(ByteOrder.LITTLE_ENDIAN)
                .putInt(one.m_iSize_send + binary.length).putInt(binary.length)
                .put(one.m_pchData_send, 8, one.m_iSize_send - 8).put(binary).array();
    }

    private static byte[] jpeg(int color) {
        // A single colour at quality 100 keeps the decoded pixels within assertNear's tolerance.
        Bitmap image = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        image.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, out);
        return out.toByteArray();
    }
}
