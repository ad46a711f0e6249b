package cn.com.pelrara.publicinspect_chengde;

import java.io.File;

import org.junit.rules.ExternalResource;

import cn.com.pelrara.publicinspect_chengde.util.sharedpref.SharedPrefTool;
import stubserver.StubServer;

/**
 * Starts the server stand-in in-process on a free port with fresh data from stubs/server/data.txt and points
 * the app's SP_SETTING/SERVER_URL at it; stops it after the test. Use: {@code @Rule public StubServerRule server = new StubServerRule();}
 * then {@code server.get()} for its tables, requests and media.
 */
public class StubServerRule extends ExternalResource
{
    private StubServer server;

    @Override
    protected void before() throws Throwable
    {
        server = StubServer.start(0, new File("stubs/server/data.txt"));
        SharedPrefTool.setValue("SP_SETTING", "SERVER_URL", server.getServerURL());
    }

    @Override
    protected void after()
    {
        server.stop();
    }

    public StubServer get()
    {
        return server;
    }

    /** Stops the server early (error-path tests); the URL keeps pointing at the closed port. */
    public void stop()
    {
        server.stop();
    }
}
