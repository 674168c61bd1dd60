/*
 * Applet that turns page parameters into SX-prefixed entries in appletParameters and opens a
 * console window from them. setParameters reads the two boolean flags and copies either session id
 * and key or username and password, plus host, port, target and help root. doInit reads those
 * flags to build an RSCInternalFrame or an RSCFrame and attaches an exit listener. connect,
 * disconnect and getFrameComponent choose between the two frame fields by internalFrame, and
 * doDestroy exits whichever exists.
 */
package com.cydavik.serialconsole.sx.ui;

import com.cydavik.serialconsole.sx.util.Util;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;

// Applet to use when run with CommandCenter.
public class CCSerialApplet extends AbstractSApplet
{
    private static final String CC_HOST = "host";
    private static final String CC_PORT = "TCPPort";
    private static final String CC_TARGET = "target";
    private static final String CC_SESSIONID = "SessionID";
    private static final String CC_SESSIONKEY = "SessionKey";
    private static final String CC_MANAGEDBYCC = "managedByCC";
    private static final String CC_INTERNAL_FRAME = "InternalFrame";
    private static final String CC_PROXY_MODE = "CCProxyMode";
    private static final String CC_CONNECTION_ID = "ConnectionId";
    private static final String APPLET_USERNAME = "username";
    private static final String APPLET_PASSWORD = "password";

    private boolean managedByCC = false; // if the connection is managed by CC
    private boolean internalFrame = false; // if the applet should use an internal or JFrame
    private RSCFrame rsc;
    private RSCInternalFrame rscInternalFrame;

    /**
     * Every path sets HEARTBEAT to "true". The internal frame receives the exit listener through
     * its constructor; an RSCFrame receives it through setExitListener below. When not managed, a
     * failure in the RSCFrame constructor shows an error dialog, prints the message and returns
     * with rsc left null.
     */
    @Override protected void doInit()
    {
        // applet disconnect handler.  Do this no matter what, for connection
       // status management.
        final CCExitListener exitListener = new CCExitListener(){
           // Reports the window's exit as a "connection" property change from "opened" to
           // "closed".
           public void RSCExited(){
               CCSerialApplet.this.firePropertyChange("connection", "opened", "closed");
           }
        };

        appletParameters.put("HEARTBEAT", Boolean.TRUE.toString());

        if( managedByCC )
        {
            if( internalFrame )
            {
                rscInternalFrame = new RSCInternalFrame(appletParameters, exitListener, this);
            }
            else
            {
                rsc = new RSCFrame(appletParameters, WindowConstants.DISPOSE_ON_CLOSE);
            }
        }
        else
        {
            try
            {
                rsc = new RSCFrame(appletParameters, true, WindowConstants.DISPOSE_ON_CLOSE);

            }
            catch(Exception e)
            {
                JOptionPane.showMessageDialog(this, "Error starting RSC", "Error", JOptionPane.ERROR_MESSAGE);
                System.out.println(e.getMessage());
                return;
            }
        }

        // rsc is null in internal-frame mode or after a failed construction, so the listener is
        // attached only when an RSCFrame exists.
        if( rsc != null )
        {
            rsc.setExitListener(exitListener);
        }
    }

    @Override protected void setParameters()
    {
        // Boolean.valueOf(String) is true only for "true" in any case, so an absent parameter
        // (null) leaves the flag false.
        managedByCC = Boolean.valueOf(getParameter(CC_MANAGEDBYCC));
        internalFrame = Boolean.valueOf(getParameter(CC_INTERNAL_FRAME));
        // A session id selects session id and key, with proxy mode and connection id copied only
        // when present; without one, username and password are copied instead.
        if(getParameter(CC_SESSIONID) != null)
        {
            appletParameters.setProperty("SXsessionID", getParameter(CC_SESSIONID));
            appletParameters.setProperty("SXsessionKey", getParameter(CC_SESSIONKEY));
            if(getParameter(CC_PROXY_MODE) != null)
                appletParameters.setProperty("SXproxymode", getParameter(CC_PROXY_MODE));
            if(getParameter(CC_CONNECTION_ID) != null)
                appletParameters.setProperty(CC_CONNECTION_ID, getParameter(CC_CONNECTION_ID));
        }
        else
        {
            appletParameters.setProperty("SXusername", getParameter(APPLET_USERNAME));
            appletParameters.setProperty("SXpassword", getParameter(APPLET_PASSWORD));
        }
        appletParameters.setProperty("SXhost", getParameter(CC_HOST));
        appletParameters.setProperty("SXport", getParameter(CC_PORT));
        appletParameters.setProperty("SXtarget", getParameter(CC_TARGET));
        appletParameters.setProperty("HELP_ROOT", Util.getAppletHelpRoot(getParameter(CC_HOST)));
    }

    /**
     * Exits each frame that exists and clears its reference, so a second call does nothing.
     */
    @Override protected void doDestroy()
    {
        if( rsc != null )
        {
            rsc.exit();
            rsc = null;
        }

        if( rscInternalFrame != null )
        {
            rscInternalFrame.exit();
            rscInternalFrame = null;
        }
    }

    /**
     * Any exception, including NullPointerException when the selected frame was never created,
     * gives FALSE; otherwise TRUE.
     */
    public Boolean connect()
    {
       try
       {
        if( internalFrame )
        {
            rscInternalFrame.connect();
        }
        else
        {
            rsc.connect();
        }
       }
       catch(final Exception e)
       {
           return Boolean.FALSE;
       }
       return Boolean.TRUE;
    }

    /**
     * Chooses by the internalFrame flag alone, so the result is null when that frame was not
     * created.
     */
    public Component getFrameComponent()
    {
        if( internalFrame )
        {
            return rscInternalFrame;
        }
        else
        {
            return rsc;
        }        
    }

    /**
     * Always returns TRUE when exit completes; an exception from exit is not caught here and
     * reaches the caller.
     */
    public Boolean disconnect()
    {
        if( internalFrame )
        {
            rscInternalFrame.exit();
        }
        else
        {
            rsc.exit();
        }
        return Boolean.TRUE;
    }
}
