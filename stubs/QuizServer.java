/*
 * Stand-in for WBTrivia's quiz server (http://quiz.example) and stats server
 * (http://stats.example), which cannot be had. It is not the real servers: it answers the
 * requests of Connect.java, in DataInput/DataOutput form, from stubs/questions.txt and
 * from memory. The game reaches it as an HTTP proxy (-Dhttp.proxyHost/-Dhttp.proxyPort),
 * so it receives absolute request URIs; only their paths matter here.
 *
 * Run: java stubs/QuizServer.java [port] [questions file]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class QuizServer {

	/** question, four answers, index of the right one */
	static final List<Object[]> questions = new ArrayList<>();
	/** name, email, country, score; best first */
	static final List<Object[]> scores = new ArrayList<>();
	static int sessions = 0;

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		String file = args.length > 1 ? args[1] : "stubs/questions.txt";
		for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			// question|answer|answer|answer|answer, the right answer marked with a leading '*'
			String[] parts = line.split("\\|");
			Object[] q = {parts[0], new String[4], -1};
			for (int i = 0; i < 4; i++) {
				String a = parts[i + 1];
				if (a.startsWith("*")) {
					q[2] = i;
					a = a.substring(1);
				}
				((String[]) q[1])[i] = a;
			}
			questions.add(q);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", QuizServer::handle);
		server.start();
		System.out.println("listening on 127.0.0.1:" + port + " with " + questions.size() + " questions");
	}

	static synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String query = ex.getRequestURI().getQuery();
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		DataInputStream in = new DataInputStream(ex.getRequestBody());
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(body);
		int status = 200;
		if (path.equals("/questions")) {
			// every country gets the same set
			out.writeInt(questions.size());
			for (Object[] q : questions) {
				out.writeUTF((String) q[0]);
				for (String a : (String[]) q[1])
					out.writeUTF(a);
				out.writeInt((Integer) q[2]);
			}
		} else if (path.equals("/score")) {
			Object[] s = {in.readUTF(), in.readUTF(), in.readInt(), in.readInt()};
			int i = 0;
			while (i < scores.size() && (Integer) scores.get(i)[3] >= (Integer) s[3])
				i++;
			scores.add(i, s);
			System.out.println("score " + s[0] + " " + s[1] + " country " + s[2] + " " + s[3]);
		} else if (path.equals("/highscores")) {
			int num = Integer.parseInt(query.substring(query.indexOf('=') + 1));
			int count = Math.min(num, scores.size());
			out.writeInt(count);
			for (int i = 0; i < count; i++) {
				out.writeUTF((String) scores.get(i)[0]);
				out.writeInt((Integer) scores.get(i)[3]);
			}
		} else if (path.equals("/StartTracking")) {
			String app = in.readUTF();
			in.readInt();
			in.readInt();
			for (int i = 0; i < 5; i++)
				in.readUTF();
			String sid = "session-" + (++sessions);
			out.writeUTF(sid);
			System.out.println("start " + sid + " " + app);
		} else if (path.equals("/Track")) {
			String sid = in.readUTF();
			in.readUTF();
			in.readUTF();
			in.readInt();
			String event = in.readUTF();
			String label = in.readUTF();
			String time = in.readUTF();
			System.out.println("track " + sid + " " + event + " " + label + " " + time);
		} else {
			status = 404;
		}
		ex.sendResponseHeaders(status, body.size() == 0 ? -1 : body.size());
		ex.getResponseBody().write(body.toByteArray());
		ex.close();
	}
}
