package com.gallenex.ftpclient.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallenex.ftpclient.base.Client;
import com.gallenex.ftpclient.listener.FtpQuietListener;
import com.gallenex.ftpclient.listener.FtpVerboseListener;
import com.gallenex.ftpclient.listener.VerboseListener;
import com.gallenex.ftpclient.util.Tester;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileFilter;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The library's jobs, run as a caller runs them, against Apache FtpServer on 127.0.0.1:21.
 */
public class FtpClientTest {

    /**
     * The address and port are fixed, so only one server can be listening at a time and these
     * tests cannot run in parallel.
     */
    private static final String HOST = "127.0.0.1";
    private static final String USER = "tester";
    private static final String PASSWORD = "secret-pw";

    /**
     * TemporaryFolder gives each test new empty folders and deletes them afterwards, so files
     * written by one test never reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FtpServer server;
    private UserManager users;
    private File remote;
    private File local;
    /**
     * Every listener writes here, so tests check the output with contains. JUnit 4 builds a new
     * test instance per method, so each test starts with an empty writer.
     */
    private StringWriter out = new StringWriter();
    private FtpClient client;

    @Before
    public void startServer() throws Exception {
        remote = tmp.newFolder("remote");
        local = tmp.newFolder("local");
        // The sizes matter later: "alpha" is 5 bytes and "beta" is 4. The listing, size-filter and
        // progress tests rely on these counts.
        write(new File(remote, "a.txt"), "alpha");
        write(new File(remote, "b.log"), "beta");
        write(new File(remote, "d/c.txt"), "gamma");
        write(new File(remote, "d/e/f.txt"), "delta");

        users = new PropertiesUserManagerFactory().createUserManager();
        addUser(USER, PASSWORD);

        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(21);
        FtpServerFactory factory = new FtpServerFactory();
        factory.addListener("default", listener.createListener());
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();

        client = FtpClient.getFtpClient();
    }

    @After
    public void stopServer() {
        // Stopping the server releases port 21. If it were skipped, the next test's server.start()
        // could not bind.
        server.stop();
    }

    /**
     * Besides the fixed test user, the Tester example also needs a user of its own, so this helper
     * is shared.
     */
    private void addUser(String name, String password) throws Exception {
        BaseUser user = new BaseUser();
        user.setName(name);
        user.setPassword(password);
        user.setHomeDirectory(remote.getAbsolutePath());
        // WritePermission lets the user create folders, upload and delete. Without it the server
        // refuses those commands and the create, upload and delete tests fail.
        user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
        users.save(user);
    }

    private static void write(File file, String text) throws IOException {
        // mkdirs creates every missing parent, so a name like "d/e/f.txt" works in one call. It
        // does nothing when the folder already exists.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Connects and logs in with an FtpVerboseListener writing to {@code out}. */
    private void login() throws FtpException {
        // The listener is added before connect, so the greeting and login replies are captured
        // too.
        client.addListener(new FtpVerboseListener(new PrintWriter(out, true)));
        assertTrue(client.connect(HOST, USER, PASSWORD));
        assertTrue(client.setLocalDir(local.getAbsolutePath(), false));
    }

    /**
     * Names are sorted because the server's listing order is not fixed, which lets the tests
     * compare against ordered literal lists.
     */
    private static List<String> names(List<FTPFile> files) {
        List<String> names = new ArrayList<String>();
        for (FTPFile file : files) {
            names.add(file.getName());
        }
        Collections.sort(names);
        return names;
    }

    @Test
    public void connectsAndLogsIn() throws FtpException {
        client.addListener(new FtpVerboseListener(new PrintWriter(out, true)));
        assertTrue(client.connect(HOST));
        assertTrue(client.login(USER, PASSWORD));

        String log = out.toString();
        assertTrue(log, log.contains("Connected: " + HOST));
        assertTrue(log, log.contains("The service is ready for a new user."));
        assertTrue(log, log.contains("Logged with username '" + USER + "'"));
        assertTrue(log, log.contains("The user is logged in and may go on."));
        // The PASS step echoes its arguments with the password masked as asterisks. The next line
        // checks that the real password never appears anywhere in the output.
        assertTrue(log, log.contains("'PASS' and params: [" + USER + ", ********]"));
        assertFalse(log, log.contains(PASSWORD));
    }

    @Test
    public void wrongPasswordOrRefusedGreetingGivesFalseAndUnknownHostThrows() throws Exception {
        // A rejected login is reported as false, not thrown. An unknown host throws FtpException;
        // the ".invalid" top-level name is reserved so it never resolves.
        assertFalse(client.connect(HOST, USER, "wrong"));
        try {
            FtpClient.getFtpClient().connect("no-such-host.invalid");
            fail("an unknown host must throw");
        } catch (FtpException expected) {
        }

        // The real server is stopped so that a bare socket can take port 21. That socket answers
        // with a refusal instead of the usual ready greeting.
        server.stop();
        final ServerSocket refusing = new ServerSocket(21, 1, InetAddress.getByName(HOST));
        // The thread accepts a single connection, writes one 530 line and closes the socket.
        // connect is expected to return false when the greeting is not a ready reply.
        new Thread() {
            @Override
            public void run() {
                try (Socket socket = refusing.accept()) {
                    socket.getOutputStream().write("530 Not allowed.\r\n".getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                }
            }
        }.start();
        try {
            assertFalse(FtpClient.getFtpClient().connect(HOST));
        } finally {
            // Closing in finally frees port 21 even when the assertion fails, so the following
            // tests can start their server.
            refusing.close();
        }
    }

    @Test
    public void logsOutAndDisconnects() throws FtpException {
        login();
        assertTrue(client.logout());
        assertTrue(client.disconnect());
        assertTrue(out.toString(), out.toString().contains("Logged out"));
        assertTrue(out.toString(), out.toString().contains("Disconnected"));

        FtpClient other = FtpClient.getFtpClient();
        assertTrue(other.connect(HOST, USER, PASSWORD));
        assertTrue(other.disconnect(true));
    }

    @Test
    public void setsReadsAndCreatesRemoteDirectories() throws FtpException {
        login();
        assertTrue(client.setRemoteDir("/d"));
        assertEquals("/d", client.getRemoteDir());
        // The returned path joins the current remote folder "/d" with "g". Creating it again
        // returns null, because the folder already exists.
        assertEquals("/d/g", client.createRemoteDir("g"));
        assertTrue(new File(remote, "d/g").isDirectory());
        assertTrue(out.toString(), out.toString().contains("Remote directory 'g' is created in '/d'"));
        assertNull(client.createRemoteDir("g"));

        // A failed change of folder returns false and leaves the remembered remote folder at "/d".
        assertFalse(client.setRemoteDir("/missing"));
        assertEquals("/d", client.getRemoteDir());
    }

    @Test
    public void setsReadsAndCreatesLocalDirectories() throws Exception {
        File missing = new File(local, "x/y");
        // With the create flag false, a missing folder is refused and nothing is made on disk.
        // With true, both x and y are created.
        assertFalse(client.setLocalDir(missing.getAbsolutePath(), false));
        assertFalse(missing.exists());
        assertTrue(client.setLocalDir(missing.getAbsolutePath(), true));
        assertTrue(missing.isDirectory());
        assertEquals(missing.getAbsolutePath(), client.getLocalDir());
        // This path lies under a plain file, so no folder can be made there. setLocalDir fails and
        // keeps the previous folder, and createLocalDir returns null.
        File underFile = new File(tmp.newFile("plain"), "sub");
        assertFalse(client.setLocalDir(underFile.getAbsolutePath(), true));
        assertEquals(missing.getAbsolutePath(), client.getLocalDir());
        assertNull(client.createLocalDir(underFile.getAbsolutePath()));

        // A null folder resets the local folder to the JVM's working folder, the user.dir
        // property.
        assertTrue(client.setLocalDir(null, false));
        assertEquals(System.getProperty("user.dir"), client.getLocalDir());

        File made = new File(local, "made/here");
        assertEquals(made.getAbsolutePath(), client.createLocalDir(made.getAbsolutePath()));
        assertTrue(made.isDirectory());
    }

    @Test
    public void listsRemoteEntries() throws FtpException {
        login();
        assertEquals(Arrays.asList("a.txt", "b.log", "d"), names(client.list()));
        assertEquals(Arrays.asList("c.txt", "e"), names(client.list("d")));
        // With two strings the call filters on name prefix and suffix: "a" and ".txt" keep only
        // a.txt. The next call takes a folder, a null prefix and a suffix, and finds c.txt in d.
        assertEquals(Arrays.asList("a.txt"), names(client.list("a", ".txt")));
        assertEquals(Arrays.asList("c.txt"), names(client.list("d", null, ".txt")));
        // listFiles leaves out folders and listDirectories keeps only folders, each by default in
        // the current remote folder.
        assertEquals(Arrays.asList("a.txt", "b.log"), names(client.listFiles()));
        assertEquals(Arrays.asList("c.txt"), names(client.listFiles("d")));
        assertEquals(Arrays.asList("d"), names(client.listDirectories()));
        assertEquals(Arrays.asList("e"), names(client.listDirectories("d")));
        // The custom filter keeps entries of exactly 4 bytes. b.log holds "beta" and passes, while
        // a.txt holds the 5 bytes of "alpha".
        assertEquals(Arrays.asList("b.log"), names(client.list("/", new FTPFileFilter() {
            @Override
            public boolean accept(FTPFile file) {
                return file.getSize() == 4;
            }
        })));
        assertEquals(5, client.getFtpFile("a.txt").getSize());
        // An unknown name gives null rather than an exception.
        assertNull(client.getFtpFile("zzz"));
        assertTrue(out.toString(), out.toString().contains("Listing files from dir: 'd'"));
    }

    @Test
    public void deletesFilesAndTrees() throws FtpException {
        login();
        client.delete("a.txt");
        assertFalse(new File(remote, "a.txt").exists());
        // Deleting "d" removes a folder that is not empty. The "f.txt" log line checked below
        // shows the delete went down to d/e/f.txt.
        client.delete("d");
        assertFalse(new File(remote, "d").exists());
        client.deleteFile("b.log");
        assertFalse(new File(remote, "b.log").exists());
        assertTrue(out.toString(), out.toString().contains("Deleting pathname: 'f.txt'"));

        // For a name that does not exist, delete throws, and the message quotes the name.
        try {
            client.delete("missing");
            fail("a missing name must throw");
        } catch (FtpException expected) {
            assertEquals("'missing' does not exist.", expected.getMessage());
        }
    }

    @Test
    public void downloadsFilesAndTrees() throws Exception {
        login();
        assertTrue(client.download("a.txt"));
        assertEquals("alpha", read(new File(local, "a.txt")));
        assertTrue(client.download("b.log", "renamed.log"));
        assertEquals("beta", read(new File(local, "renamed.log")));
        assertTrue(client.download("d"));
        assertEquals("gamma", read(new File(local, "d/c.txt")));
        assertEquals("delta", read(new File(local, "d/e/f.txt")));
        // After a successful download, no "a.txt.tmp" file may remain in the local folder.
        assertFalse(new File(local, "a.txt.tmp").exists());

        // A missing remote name gives false and must not leave an empty local file behind.
        assertFalse(client.download("missing"));
        assertFalse(new File(local, "missing").exists());

        // A folder that is not empty now sits where the file "taken.txt" would go, so the download
        // cannot take that name and must throw.
        assertTrue(new File(local, "taken.txt/inside").mkdirs());
        try {
            client.download("a.txt", "taken.txt");
            fail("a download that cannot take its name must throw");
        } catch (FtpException expected) {
        }
    }

    @Test
    public void downloadsListsAndByPrefixAndSuffix() throws Exception {
        login();
        client.download(Arrays.asList("a.txt", "b.log"));
        assertTrue(new File(local, "a.txt").isFile());
        assertTrue(new File(local, "b.log").isFile());

        assertTrue(client.setRemoteDir("/d"));
        // Under "/d", an empty prefix matches every name and the ".txt" suffix keeps only c.txt.
        // The folder e is not downloaded.
        client.downloadAll("", ".txt");
        assertEquals("gamma", read(new File(local, "c.txt")));
        assertFalse(new File(local, "e").exists());
    }

    @Test
    public void uploadsFilesAndTrees() throws Exception {
        write(new File(local, "u.txt"), "upload");
        write(new File(local, "tree/v.txt"), "nested");
        write(new File(local, "tree/w/x.txt"), "deeper");
        login();

        assertTrue(client.upload("u.txt"));
        assertEquals("upload", read(new File(remote, "u.txt")));
        assertTrue(client.uploadFile("u.txt", "as.txt"));
        assertEquals("upload", read(new File(remote, "as.txt")));
        assertTrue(client.upload("tree"));
        assertEquals("nested", read(new File(remote, "tree/v.txt")));
        assertEquals("deeper", read(new File(remote, "tree/w/x.txt")));
        assertTrue(out.toString(), out.toString().contains("Uploading 'u.txt' as 'as.txt'"));

        // Uploading a list stops with FtpException at the missing entry. Only the end of the
        // message is checked, since the text before the name is not fixed here.
        try {
            client.upload(Arrays.asList("u.txt", "missing"));
            fail("a missing local name must throw");
        } catch (FtpException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("missing' does not exist."));
        }

        // A remote file named "taken" blocks creating a remote folder of that name. The upload
        // must throw, and it must not drop y.txt into the remote root instead.
        write(new File(remote, "taken"), "a file");
        write(new File(local, "taken/y.txt"), "y");
        try {
            client.upload("taken");
            fail("a directory that cannot be made remotely must throw");
        } catch (FtpException expected) {
        }
        assertFalse(new File(remote, "y.txt").exists());
    }

    @Test
    public void reportsTransferProgress() throws Exception {
        write(new File(local, "u.txt"), "upload");
        login();
        assertTrue(client.download("a.txt"));
        // The counts are the file sizes: 5 bytes for "alpha" downloaded and 6 for "upload" sent,
        // each reported as 100%.
        assertTrue(out.toString(), out.toString().contains("Transfered[100%]: 5 of 5 bytes"));
        assertTrue(client.upload("u.txt"));
        assertTrue(out.toString(), out.toString().contains("Transfered[100%]: 6 of 6 bytes"));
    }

    @Test
    public void plainListenerGetsSuccessFailureAndUnrecognized() throws FtpException {
        // The plain VerboseListener prints generic success, failure and unrecognized lines instead
        // of the FTP-specific wording. The failed CWD is expected to produce a 550 failure and an
        // unrecognized line with the same arguments.
        client.addListener(new VerboseListener(new PrintWriter(out, true)));
        assertTrue(client.connect(HOST, USER, PASSWORD));
        assertFalse(client.setRemoteDir("/missing"));

        String log = out.toString();
        assertTrue(log, log.contains("'CONN' and params: [" + HOST + "]"));
        assertTrue(log, log.contains("Success reply[230"));
        assertTrue(log, log.contains("The user is logged in and may go on."));
        assertTrue(log, log.contains("'CWD' and params: [/missing]"));
        assertTrue(log, log.contains("Failure reply: [/missing]\n\t550"));
        assertTrue(log, log.contains("The action was not taken: the file is unavailable"));
        assertTrue(log, log.contains("Unrecognized reply: [/missing]"));
    }

    @Test
    public void ftpListenerGetsTheClientsOwnSteps() throws FtpException {
        // Local folder calls never reach the server, yet they still report commands to the
        // listener. The loop expects CLD, MLD and PLD from the three local calls, next to CONN,
        // USER and DCON.
        client.addListener(new FtpQuietListener(new PrintWriter(out, true)));
        assertTrue(client.setLocalDir(local.getAbsolutePath(), false));
        client.createLocalDir(new File(local, "m").getAbsolutePath());
        client.getLocalDir();
        assertTrue(client.connect(HOST, USER, PASSWORD));
        assertTrue(client.disconnect());

        String log = out.toString();
        for (String command : new String[]{"CLD", "MLD", "PLD", "CONN", "USER", "DCON"}) {
            assertTrue(command + " in " + log, log.contains("command '" + command + "'"));
        }
        assertTrue(log, log.contains("Local directory is set: '" + local.getAbsolutePath() + "'"));
        assertTrue(log, log.contains("Connected: " + HOST));
        assertTrue(log, log.contains("Disconnected"));
    }

    @Test
    public void exchangeIsAnsweredWithSuccessThenFailure() {
        // An anonymous subclass with an instance initializer can call addListener and exchange on
        // Client directly. The expected text is exact: two EXCH attempts, first answered with
        // success, then with failure.
        new Client(new FtpInterceptor("/rfc859.dat", "/rfc859reply.dat")) {
            {
                addListener(new VerboseListener(new PrintWriter(out, true)));
                exchange("one", "two");
            }
        };
        assertEquals("On trying to communicate with the command 'EXCH' and params: [one, two]...\n"
                + "\tSuccess reply: [one, two]\n"
                + "On trying to communicate with the command 'EXCH' and params: [one, two]...\n"
                + "\tFailure reply: [one, two]\n", out.toString());
    }

    @Test
    public void logsEachCommandWithoutListener() throws FtpException {
        final List<String> logged = new ArrayList<String>();
        // The handler only gathers message texts. flush and close have nothing to do because
        // nothing is buffered.
        Handler handler = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.add(record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        };
        // Records from loggers below the package name pass up to this parent logger, so one
        // handler sees every command the client logs.
        Logger logger = Logger.getLogger("com.gallenex.ftpclient");
        logger.addHandler(handler);
        try {
            assertTrue(client.connect(HOST, USER, PASSWORD));
        } finally {
            // The handler is removed in finally, so later tests do not keep adding messages to
            // this list.
            logger.removeHandler(handler);
        }
        assertTrue(logged.toString(), logged.contains("On Connecting to the remote host: args[" + HOST + "]"));
        // The logger masks the password in the same way as the listeners.
        assertTrue(logged.toString(), logged.contains("On Sending the password: args[" + USER + ", ********]"));
    }

    @Test
    public void readsOwnDataFilesFromDisk() throws Exception {
        File commands = tmp.newFile("commands.dat");
        File replies = tmp.newFile("replies.dat");
        // The client is built from two files on disk instead of its bundled data. The test expects
        // the greeting text to come from the custom reply file.
        write(commands, "CONN|1,120,220|2,421|Connecting somewhere else\n");
        write(replies, "220|Our own word for the greeting\n");

        client = FtpClient.getFtpClient(commands.getAbsolutePath(), replies.getAbsolutePath());
        client.addListener(new FtpVerboseListener(new PrintWriter(out, true)));
        assertTrue(client.connect(HOST));
        assertTrue(out.toString(), out.toString().contains("\tOur own word for the greeting"));
    }

    @Test
    public void exampleProgramRunsItsSteps() throws Exception {
        // The example program works on this fixed folder path under the user's home. It needs its
        // own user, and it reads the host and local folder from system properties.
        File dir = new File(remote, "export/home/ftpuser/escheatment/local");
        write(new File(dir, "WS_FTP.LOG"), "log");
        write(new File(dir, "wwww/sub/x.txt"), "x");
        addUser("ftpuser", "<password>");
        System.setProperty("ftp.host", HOST);
        System.setProperty("ftp.localDir", local.getAbsolutePath());
        try {
            Tester.main(new String[0]);
        } finally {
            // The properties are cleared in finally so no other test picks them up.
            System.clearProperty("ftp.host");
            System.clearProperty("ftp.localDir");
        }
        // After Tester.main, three things are expected. The log file has been downloaded, a copy
        // named WS_FTP1.LOG exists remotely, and the wwww tree has been removed.
        assertEquals("log", read(new File(local, "WS_FTP.LOG")));
        assertEquals("log", read(new File(dir, "WS_FTP1.LOG")));
        assertFalse(new File(dir, "wwww").exists());
    }
}
