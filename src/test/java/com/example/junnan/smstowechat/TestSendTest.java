/*
 * Drives the test-send button of the mode settings screen under Robolectric for each delivery mode
 * and checks what reaches the user and the network. Each test stores settings through GlobalData
 * before calling sendTest, which re-runs the Application's onCreate and then builds the activity,
 * so a setting stored after that call is not used by it. The key modes are checked by toast,
 * confirmation dialog and broadcast. Custom POST is checked against a MockWebServer, and mail
 * against SmtpServer, a one-connection thread on port 25 whose captured text is parsed back into a
 * MimeMessage.
 */
package com.example.junnan.smstowechat;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.example.junnan.smstowechat.Data.GlobalData;
import com.example.junnan.smstowechat.Setting.ModeSettings_Activity;
import com.example.junnan.xiaozhuanfa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import static com.example.junnan.smstowechat.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The test send of each mode; custom POST and mail go to servers on this machine. */
@RunWith(RobolectricTestRunner.class)
public class TestSendTest {

    /**
     * Re-runs Application.onCreate so the settings just stored take effect, then builds a fresh
     * activity through its whole lifecycle and clicks ceshi_text; the caller inspects the
     * resulting toast, dialog, broadcast or request.
     */
    private static void sendTest() {
        TestSupport.restart();
        Robolectric.buildActivity(ModeSettings_Activity.class).setup().get().findViewById(R.id.ceshi_text).performClick();
    }

    @Test
    public void keyModesConfirmAtOnceAndNeedTheirKey() {
        // The three arrays are parallel: index i pairs a TYPE with the setting that mode needs and
        // the start of its confirmation text.
        String[] types = {"1", "2", "4"};
        String[] keys = {"KEY", "CHAT_ID", "ACCESS_TOKEN"};
        String[] confirmations = {"请检查您的微信是否收到来自『方糖』的消息！", "请检查您的Telegram", "请检查您的钉钉"};
        for (int i = 0; i < types.length; i++) {
            GlobalData.SetSharedData("TYPE", types[i]);
            // Clears the recorded dialogs so that the null check below sees only what this round's
            // click produced.
            ShadowDialog.reset();
            sendTest();
            assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
            assertNull(ShadowDialog.getLatestDialog());

            GlobalData.SetSharedData(keys[i], "abc");
            sendTest();
            Dialog dialog = TestSupport.dialog();
            assertTrue(text(dialog, android.R.id.message).startsWith(confirmations[i]));
            TestSupport.press(dialog, android.R.id.button1);
            // Broadcasts pile up across rounds, one per confirmed send, so round i's broadcast
            // sits at index i; for TYPE 4, i is 2 and it is the third.
            assertEquals("SCKEY_SUCCESS",
                    shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(i).getAction());
        }
    }

    @Test
    public void customPostSendsBodyAsFormFieldsAndHeadersAsHeaders() throws Exception {
        GlobalData.SetSharedData("TYPE", "5");
        sendTest();
        assertEquals("请填写您的URL！", ShadowToast.getTextOfLatestToast());

        // The task runs at once, so that a crash in it reaches the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // With the task run inline, this send only has to finish without throwing for a URL that
        // has no scheme; nothing else about it is asserted.
        GlobalData.SetSharedData("CUSTOM_URL", "localhost/hook");
        sendTest();

        MockWebServer server = new MockWebServer();
        // A single default response is queued, which is enough for the one request this send
        // makes.
        server.enqueue(new MockResponse());
        server.start();
        GlobalData.SetSharedData("CUSTOM_URL", server.url("/hook").toString());
        // The body assertion below shows that only the type 3 entry becomes a form field and the
        // type 2 entries become headers, with %TITLE and %CONTENT replaced: "[%TITLE] %CONTENT"
        // arrives as "[测试通知] 收到本条消息…".
        GlobalData.SetSharedData("CUSTOM_DATA", "[{\"type\":\"1\",\"typename\":\"Url\"},{\"type\":\"0\"},"
                + "{\"key\":\"msg\",\"value\":\"[%TITLE] %CONTENT\",\"type\":\"3\"},"
                + "{\"key\":\"Authorization\",\"value\":\"Bearer abc\",\"type\":\"2\"},"
                + "{\"key\":\"Title\",\"value\":\"%TITLE\",\"type\":\"2\"}]");
        sendTest();
        Dialog dialog = TestSupport.dialog();
        // takeRequest gives null if nothing arrives within 10 seconds, and the assertions below
        // would then fail on it.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // The server is shut down before the assertions, so that a failing assertion does not
        // leave it running.
        server.shutdown();

        assertEquals("POST", request.getMethod());
        assertEquals("/hook", request.getPath());
        assertEquals("Bearer abc", request.getHeader("Authorization"));
        assertEquals("测试通知", request.getHeader("Title"));
        // The body is URL-encoded form data, so it is decoded before being compared with the
        // readable pair.
        assertEquals("msg=[测试通知] 收到本条消息表示您的配置正确,感谢您的使用!!",
                URLDecoder.decode(request.getBody().readUtf8(), "UTF-8"));
        assertTrue(text(dialog, android.R.id.message).startsWith("请检查您的自定义接口是否收到消息"));
    }

    @Test
    public void testMailGoesThroughSmtpFromTheAccountToTheTarget() throws Exception {
        SmtpServer smtp = new SmtpServer(false);
        sendMail();
        assertEquals("邮箱配置正确,检查您的邮箱是否收到来自『小转发』的消息！", text(TestSupport.dialog(), android.R.id.message));

        // The thread ends once the client closes the connection and readLine returns null, so
        // after the join, data holds everything sent.
        smtp.join(10000);
        // The text captured between DATA and the lone dot is parsed as a whole message; the
        // subject is MODEL in 【】 followed by the test title.
        MimeMessage message = new MimeMessage(Session.getInstance(new Properties()),
                new ByteArrayInputStream(smtp.data.toString().getBytes(StandardCharsets.UTF_8)));
        assertEquals("【书房】测试通知", message.getSubject());
        assertEquals(new InternetAddress("me@localhost", "小转发", "UTF-8"), message.getFrom()[0]);
        assertEquals("you@localhost", message.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("me@localhost", message.getRecipients(Message.RecipientType.CC)[0].toString());
        assertEquals("收到本条消息表示您的配置正确,感谢您的使用！", message.getContent());
    }

    @Test
    public void refusedMailSaysTheSettingsAreWrong() throws Exception {
        SmtpServer smtp = new SmtpServer(true);
        sendMail();
        smtp.join(10000);
        // A 550 reply to MAIL stops the client before DATA, so no message text is captured.
        assertEquals(0, smtp.data.length());
        assertEquals("邮箱配置有误", text(TestSupport.dialog(), android.R.id.message));
    }

    /** Sends the test mail through the SMTP server on this machine, port 25, and waits for it. */
    private static void sendMail() throws Exception {
        GlobalData.SetSharedData("TYPE", "3");
        GlobalData.SetSharedData("EMAIL_SERVICER", "localhost");
        GlobalData.SetSharedData("EMAIL_ACCOUNT", "me@localhost");
        GlobalData.SetSharedData("EMAIL_PASSWORD", "secret");
        GlobalData.SetSharedData("EMAIL_TO_ACCOUNT", "you@localhost");
        GlobalData.SetSharedData("MODEL", "书房");
        sendTest();
        // The send shows a progress dialog while it runs, and the result dialog comes only after
        // it closes.
        final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper so that the
        // task's result can post back.
        TestSupport.waitFor(() -> !progress.isShowing());
    }

    /** An SMTP server for one connection that keeps the mail's text, or refuses the sender. */
    private static class SmtpServer extends Thread {
        /**
         * Binding happens in the field initializer, before start, so the port is already listening
         * when the app connects.
         */
        private final ServerSocket socket = new ServerSocket(25);
        private final boolean refuse;
        final StringBuilder data = new StringBuilder();

        SmtpServer(boolean refuse) throws IOException {
            this.refuse = refuse;
            // Daemon, so that a thread still blocked in accept does not keep the JVM alive.
            setDaemon(true);
            start();
        }

        @Override
        public void run() {
            try (ServerSocket server = socket; Socket client = server.accept()) {
                BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
                String reply = "220 localhost";
                boolean reading = false;
                // The first pass uses "" instead of reading, so the 220 greeting goes out first;
                // after that each line read gets one reply, until the client closes.
                for (String line = ""; line != null; line = in.readLine()) {
                    // While reading DATA, every line except the lone terminating dot is kept, with
                    // CRLF restored.
                    if (reading && !line.equals(".")) {
                        data.append(line).append("\r\n");
                        continue;
                    }
                    if (reading) {
                        reading = false;
                        reply = "250 queued";
                    } else if (line.startsWith("DATA")) {
                        reading = true;
                        reply = "354 go on";
                    } else if (line.startsWith("QUIT")) {
                        reply = "221 bye";
                    } else if (!line.isEmpty()) {
                        // Every other command gets 250, except MAIL when refusing; an empty line
                        // repeats the previous reply.
                        reply = refuse && line.startsWith("MAIL") ? "550 refused" : "250 ok";
                    }
                    out.write(reply + "\r\n");
                    out.flush();
                }
            } catch (IOException e) {
                // This runs on the server thread, so the test sees the failure only as missing
                // data.
                throw new RuntimeException(e);
            }
        }
    }
}
