// Stand-in for the mail-sending library the feedback screen uses (the mail server is a host that
// is not rebuilt here): it sends the message with plain SMTP (no login, no TLS) to the host and
// port in the system properties "shared.mail.host" / "shared.mail.port" (default
// feedback.example:25, the domain of the address the code mails to). When no server can be
// reached, the message is only kept in memory (see sentMails) and counts as sent.
package shared.app.mail.sender;

import android.content.Context;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MailSender {

    private static final int TIMEOUT_MS = 10000;

    /**
     * Every message that was sent or kept, as the text handed to the server.
     */
    public static final List<String> sentMails = Collections.synchronizedList(new ArrayList<String>());

    /**
     * True when the server took the message, or when there is no server and it was kept; false
     * when a server answered with an error.
     */
    public static boolean send(Context context, String subject, String body, String to, String[] attachments) {
        return sendMail(context, subject, body, to, attachments);
    }

    public static boolean sendMail(Context context, String subject, String body, String to, String[] attachments) {
        String host = System.getProperty("shared.mail.host", "feedback.example");
        int port = Integer.parseInt(System.getProperty("shared.mail.port", "25"));
        String from = "noreply@" + host;
        String message = buildMessage(from, to, subject, body, attachments);

        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(host, port), TIMEOUT_MS);
        } catch (IOException e) {
            // no server: keep the message
            sentMails.add(message);
            closeQuietly(socket);
            return true;
        }
        try {
            socket.setSoTimeout(TIMEOUT_MS);
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            OutputStream out = socket.getOutputStream();
            boolean ok = reply(in, 220)
                    && command(out, in, "HELO " + host, 250)
                    && command(out, in, "MAIL FROM:<" + from + ">", 250)
                    && command(out, in, "RCPT TO:<" + to + ">", 250)
                    && command(out, in, "DATA", 354)
                    && command(out, in, dotStuff(message) + "\r\n.", 250);
            command(out, in, "QUIT", 221);
            if (ok) {
                sentMails.add(message);
            }
            return ok;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            closeQuietly(socket);
        }
    }

    private static String buildMessage(String from, String to, String subject, String body, String[] attachments) {
        String boundary = "=_part_" + Long.toHexString(System.nanoTime());
        StringBuilder sb = new StringBuilder();
        sb.append("From: <").append(from).append(">\r\n");
        sb.append("To: <").append(to).append(">\r\n");
        sb.append("Subject: =?UTF-8?B?").append(base64(subject == null ? "" : subject)).append("?=\r\n");
        sb.append("MIME-Version: 1.0\r\n");
        sb.append("Content-Type: multipart/mixed; boundary=\"").append(boundary).append("\"\r\n\r\n");
        sb.append("--").append(boundary).append("\r\n");
        sb.append("Content-Type: text/plain; charset=UTF-8\r\n");
        sb.append("Content-Transfer-Encoding: base64\r\n\r\n");
        sb.append(base64(body == null ? "" : body)).append("\r\n");
        if (attachments != null) {
            for (String path : attachments) {
                File file = new File(path);
                if (!file.isFile()) {
                    continue;
                }
                try {
                    byte[] data = Files.readAllBytes(file.toPath());
                    sb.append("--").append(boundary).append("\r\n");
                    sb.append("Content-Type: application/octet-stream; name=\"").append(file.getName()).append("\"\r\n");
                    sb.append("Content-Disposition: attachment; filename=\"").append(file.getName()).append("\"\r\n");
                    sb.append("Content-Transfer-Encoding: base64\r\n\r\n");
                    sb.append(Base64.encodeToString(data, Base64.CRLF)).append("\r\n");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        sb.append("--").append(boundary).append("--\r\n");
        return sb.toString();
    }

    private static String base64(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Lines starting with "." get a second one, so the message cannot end the DATA early.
     */
    private static String dotStuff(String message) {
        String text = message.endsWith("\r\n") ? message.substring(0, message.length() - 2) : message;
        return text.replace("\r\n.", "\r\n..");
    }

    private static boolean command(OutputStream out, BufferedReader in, String line, int expected) throws IOException {
        out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
        return reply(in, expected);
    }

    /**
     * Reads one reply (all its "NNN-" lines) and checks its code.
     */
    private static boolean reply(BufferedReader in, int expected) throws IOException {
        String line;
        do {
            line = in.readLine();
            if (line == null || line.length() < 3) {
                return false;
            }
        } while (line.length() > 3 && line.charAt(3) == '-');
        try {
            return Integer.parseInt(line.substring(0, 3)) == expected;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static void closeQuietly(Socket socket) {
        try {
            socket.close();
        } catch (IOException e) {
            // nothing to do
        }
    }
}
