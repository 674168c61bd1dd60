/*
 * Shows a login window that gathers user, password, host, port and target, and starts a background
 * thread that tries to open an RSCFrame with them. Host, port and target are validated on every
 * edit and focus change, and all messages go to one shared message component at the top. The
 * notValidationError flag records whether the shown text is a validator error (which blocks OK) or
 * a hint or connection error (which does not). Saved preferences fill the fields at start and are
 * rewritten only after a frame is created. initComponents must build the fields and register
 * validators before validateAll runs.
 */
package com.cydavik.serialconsole.sx.ui;

import com.cydavik.protocol.ProtocolException;
import com.cydavik.protocol.csc.CscBadLoginException;
import com.cydavik.serialconsole.sx.ui.resources.SCPropertyResourceBundle;
import com.cydavik.serialconsole.sx.ui.resources.SCResourceBundle;
import com.cydavik.serialconsole.sx.util.ComponentValidator;
import com.cydavik.serialconsole.sx.util.Util;
import com.cydavik.serialconsole.sx.util.ValidatorHelper;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Top-level frame that exits the JVM when closed, by Close or by Escape; only a successful connect
 * disposes it without exiting.
 */
class StartupDialog extends JFrame {

    /**
     * Sent as the user name when the user field is empty; a stored name equal to this is shown as
     * blank on the next start.
     */
    static final String ANONYMOUS_LOGIN = "anonymous";

    /**
     * Preference keys for the remembered field values, read in initComponents and written only
     * after a frame is created.
     */
    private static final String USER_NAME = "user name";
    private static final String HOST = "host";
    private static final String PORT = "port";
    private static final String TARGET = "target";

    /**
     * Single message line shared by validation errors, the default hint, the connecting notice and
     * connection errors.
     */
    private MessageComponent myMsgComponent;
    private SCPropertyResourceBundle bundle;
    private MyComponentFocusListener componentFocusListener;

    /**
     * Preferences node chosen by the package of the runtime class, read before the fields are
     * built.
     */
    private Preferences prefs;

    JTextField user;
    JTextField pass;

    JTextField host;
    JTextField port;
    JTextField target;
    JButton close = new JButton();

    /**
     * Set on each OK press from the user field, with an empty field replaced by ANONYMOUS_LOGIN.
     */
    private String username = "";

    /**
     * True when the shown message is the default hint or a connection error, not a validator
     * error; performValidation sets it false whenever a validator fails.
     */
    private boolean notValidationError = false;

    /**
     * Shared by the Start button and the Enter keystroke; disabling it also greys out the button,
     * which was built from it.
     */
    private Action okAction = new AbstractAction("OK") {
        public void actionPerformed(ActionEvent e)
        {
            // Enter is bound to this action, not to the button, so it checks the button: disabled
            // while a connect thread runs.
            if (!start.isEnabled())
            {
                return;
            }
            // Re-validates all fields first, so a message from an earlier state cannot let the
            // connect through.
            validateAll();
            // A non-empty message blocks the connect only if it came from a validator; a leftover
            // hint or connection error does not.
            if ((myMsgComponent.getErrorMessage() != null) && !""
            .equals(myMsgComponent.getErrorMessage())
            && (!notValidationError))
            {
                return;
            }
            // Locks every input and both buttons while the thread runs; they are re-enabled only
            // if the frame could not be created.
            start.setEnabled(false);
            close.setEnabled(false);
            user.setEnabled(false);
            pass.setEnabled(false);
            host.setEnabled(false);
            port.setEnabled(false);
            target.setEnabled(false);

            myMsgComponent.setErrorMessage(bundle.getString("msg.session.connectingWait.text"), false);
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            username = user.getText();
            if (Util.isEmptyString(username))
            {
                username = ANONYMOUS_LOGIN;
            }

            // Connection settings handed to RSCFrame; the password is read through getText of the
            // password field.
            final Properties props = new Properties();

            props.setProperty("SXusername", username);
            props.setProperty("SXpassword", pass.getText());

            props.setProperty("SXhost", host.getText());
            props.setProperty("SXport", port.getText());

            props.setProperty("SXtarget", target.getText());

            props.setProperty("HELP_ROOT", Util.getStandaloneHelpRoot());

            // The connect runs off the event thread so the wait cursor and message can repaint; as
            // a daemon it does not keep the JVM alive by itself.
            new Thread("Connect-Thread") {
                {
                    setDaemon(true);
                }
                public void run() {
                    RSCFrame frame = null;
                    try
                    {
                        props.put("HEARTBEAT", Boolean.TRUE.toString());
                        // Any exception from this constructor counts as a failed connect; frame
                        // stays null, and the else branch below unlocks the inputs.
                        frame = new RSCFrame(props, true, 3);
                    }
                    catch (Exception e1)
                    {
                        // Clears the tooltip so detail from an earlier failure does not linger
                        // under the new message.
                        myMsgComponent.setToolTipText(null);
                        CscBadLoginException be = null;
                        // A bad login is recognised only when it is the direct cause of the thrown
                        // exception.
                        if (e1.getCause() instanceof CscBadLoginException)
                        {
                            be = (CscBadLoginException) e1.getCause();
                        }

                        String errorMessage;
                        // For protocol P and code 7 the key is exception.P.7; if that key is
                        // missing, exception.P.unknown is formatted with 7 as its argument. A code
                        // of -1 falls through to the generic branch.
                        if (be != null && be.getProtocolErrorCode() != -1)
                        {
                            try
                            {
                                errorMessage = bundle.getString("exception." + be.getProtocol() + "." + be.getProtocolErrorCode());
                            }
                            catch (MissingResourceException e)
                            {
                                errorMessage = MessageFormat.format(bundle.getString("exception." + be.getProtocol() + ".unknown"), new Integer(be.getProtocolErrorCode()));
                            }
                            myMsgComponent.setToolTipText(errorMessage);
                        }
                        else
                        {
                            // The parsed text is compared with fixed strings and replaced by
                            // localized text when one matches; "Connection refused" matches as a
                            // substring, the others only exactly, and unmatched text is shown as
                            // it is.
                            errorMessage = Util.parseException(e1);

                            if ("Incorrect Username or Password!".equals(errorMessage))
                            {
                                errorMessage = bundle.getString("msg.session.connect.incorrectusernamepassword.text");
                            }

                            if (errorMessage != null && !"".equals(errorMessage) && errorMessage.indexOf("Connection refused") > -1)
                            {
                                errorMessage = bundle.getString("msg.session.connectionrefused.text");
                            }

                            if ("No route to host".equals(errorMessage))
                            {
                                errorMessage = bundle.getString("msg.session.unknownhost.text");
                            }

                            if ("Host is not a well formed address!".equals(errorMessage))
                            {
                                errorMessage = bundle.getString("msg.session.hostnotwellformed.text");
                            }

                            if ("Unknown host:".equals(errorMessage))
                            {
                                errorMessage = bundle.getString("msg.session.hostnotknown.text");
                            }

                            if ("Connection timed out: connect".equals(errorMessage))
                            {
                                errorMessage = bundle.getString("msg.session.connectiontimedout.text");
                            }


                            // A protocol message, built with the target text as its argument,
                            // overrides the mapped text; the cause is checked after the exception
                            // itself, so the cause wins when both are protocol exceptions.
                            String errorTooltipMessage = null;

                            if (ProtocolException.class.isAssignableFrom(e1.getClass()))
                            {
                                errorTooltipMessage = getMessage((ProtocolException) e1, new Object[]{target.getText()});
                            }

                            if (e1.getCause() != null && ProtocolException.class.isAssignableFrom(e1.getCause().getClass()))
                            {
                                errorTooltipMessage = getMessage((ProtocolException) e1.getCause(), new Object[]{target.getText()});
                            }

                            if (errorTooltipMessage != null)
                            {
                                errorMessage = errorTooltipMessage;

                                myMsgComponent.setToolTipText(errorMessage);

                            }

                        }

                        // Shown as an error, but the flag is set so the next OK press is not
                        // blocked by this message.
                        myMsgComponent.setErrorMessage(errorMessage);
                        notValidationError = true;

                    }
                    // The cursor is reset on both outcomes.
                    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

                    // Saves the raw field texts, so an empty user name is stored as empty rather
                    // than as ANONYMOUS_LOGIN.
                    if (frame != null)
                    {
                        prefs.put(StartupDialog.USER_NAME, user.getText());
                        prefs.put(StartupDialog.HOST, host.getText());
                        prefs.put(StartupDialog.PORT, port.getText());
                        prefs.put(StartupDialog.TARGET, target.getText());
                        try
                        {
                            // A failed sync is ignored, and the window is disposed anyway.
                            prefs.sync();
                        }
                        catch (BackingStoreException e)
                        {
                        }

                        // Only the login window goes away; the created RSCFrame is left running.
                        dispose();
                    }
                    else
                    {
                        start.setEnabled(true);
                        close.setEnabled(true);
                        user.setEnabled(true);
                        pass.setEnabled(true);
                        host.setEnabled(true);
                        port.setEnabled(true);
                        target.setEnabled(true);
                    }
                }
            }.start();
        }

    };

    /**
     * Built in initComponents from okAction, so it shares the action's enabled state.
     */
    JButton start;


    /**
     * Returns null when the protocol code is zero or negative, so callers keep the text they had;
     * with arguments present, the parameterized form of the notification is used.
     */
    private String getMessage(ProtocolException ex, Object[] args) {
        String message = null;

        if (ex.getProtocolErrorCode() > 0)
        {
            if ((args != null) && (args.length > 0))
            {
                // We have parameters given!
                // Make parametrized message!
                message = Util.getNotificationMessage(ex.getProtocolErrorCode(), args);
            }
            else
            {
                message = Util.getNotificationMessage(ex.getProtocolErrorCode());
            }
        }

        return message;
    }


    /**
     * Preferences and the bundle must exist before initComponents reads them; pack runs after the
     * components are added and the window is shown last.
     */
    StartupDialog()
    throws HeadlessException
    {
        prefs = Preferences.userNodeForPackage(this.getClass());
        // The bundle is chosen by the language stored in the application settings.
        bundle = SCResourceBundle.getResourceBundle(new ApplicationSettings().loadLanguage());
        this.setTitle(bundle.getString("login.dialog.title"));
        initComponents();
        pack();
        setResizable(false);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    private void initComponents() {
        JPanel loginPanel = new JPanel();
        JLabel userLbl = new JLabel(bundle.getString("login.label.user.text"));
        JLabel passLbl = new JLabel(bundle.getString("login.label.pass.text"));
        JLabel hostLbl = new JLabel(bundle.getString("login.label.host.text"));
        JLabel portLbl = new JLabel(bundle.getString("login.label.port.text"));
        JLabel targetLbl = new JLabel(bundle.getString("login.label.target.text"));
        // Keeps each label's style and size and changes only the family to the configured GUI
        // font.
        Font font = new Font(ApplicationSettings.getFontGUI(), userLbl.getFont().getStyle(), userLbl.getFont().getSize());
        userLbl.setFont(font);
        passLbl.setFont(font);
        hostLbl.setFont(font);
        portLbl.setFont(font);
        targetLbl.setFont(font);

        start = new JButton(okAction);
        // Showing a stored anonymous name as blank means an untouched field sends ANONYMOUS_LOGIN
        // again.
        String defUserName = prefs.get(USER_NAME, "");
        if (defUserName.equals(ANONYMOUS_LOGIN))
            defUserName = "";
        user = new JTextField(defUserName, 10);
        pass = new JPasswordField("", 10);
        host = new JTextField(prefs.get(HOST, ""), 10);
        port = new JTextField(prefs.get(PORT, ""), 5);
        target = new JTextField(prefs.get(TARGET, ""), 5);

        // default port
        if (port.getText().equals("")) port.setText("5000");

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        start.setText(bundle.getString("login.button.start.text"));
        close.setText(bundle.getString("login.button.close.text"));

        //Apply default font.
        start.setFont(new Font(ApplicationSettings.getFontGUI(), start.getFont().getStyle(), start.getFont().getSize()));
        close.setFont(new Font(ApplicationSettings.getFontGUI(), start.getFont().getStyle(), start.getFont().getSize()));

        getContentPane().setLayout(new BorderLayout(5, 5));
        loginPanel.setLayout(new GridBagLayout());

        loginPanel.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        // Row 0 holds the user label (columns 0-2) and password label (3-5), row 1 their fields,
        // row 2 the host (0-1), port (2-3) and target (4-5) labels, row 3 their fields; each cell
        // gets fresh constraints so no setting carries over.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 0);
        loginPanel.add(userLbl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 0;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 10);
        loginPanel.add(passLbl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 0);
        loginPanel.add(hostLbl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 8, 0, 0);
        loginPanel.add(portLbl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(10, 10, 0, 10);
        loginPanel.add(targetLbl, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 10, 0, 10);
        gbc.anchor = GridBagConstraints.WEST;
        loginPanel.add(user, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 3;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 0, 10);
        loginPanel.add(pass, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 10, 0);
        loginPanel.add(host, gbc);

        gbc = new GridBagConstraints();
        gbc.gridx = 2;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 10, 0);
        loginPanel.add(port, gbc);

        target.setColumns(5);

        gbc = new GridBagConstraints();
        gbc.gridx = 4;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 10, 10, 10);
        loginPanel.add(target, gbc);

        getContentPane().add(loginPanel, BorderLayout.CENTER);

        KeyStroke enterKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);

        // Bound on the root pane for the focused window, so Enter in any field triggers okAction,
        // which ignores the press while Start is disabled.
        getRootPane().registerKeyboardAction(okAction, "CONNECT", enterKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        // Close and Escape both end the process at once, even while a connect thread is running.
        ActionListener al = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        };
        close.addActionListener(al);

        KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);

        getRootPane().registerKeyboardAction(al, "EXIT", escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

        buttonPanel.add(start);
        buttonPanel.add(close);

        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        myMsgComponent = new MessageComponent();
        getContentPane().add(myMsgComponent, BorderLayout.NORTH);

        // performValidation later looks these validators up by component; host must not be empty,
        // and port and target use min/max validators with their own messages.
        String errMsg = bundle.getString("msg.validation.host.empty.text");
        ValidatorHelper.setValidator(host,
                ValidatorHelper.createEmptyStringValidator(errMsg));
        ValidatorHelper.setValidator(target, ValidatorHelper
                .createMinMaxValueValidator(bundle.getString("msg.validation.target.interval.text")));
        ValidatorHelper.setValidator(port, ValidatorHelper
                .createMinMaxValueValidator(bundle.getString("msg.validation.port.interval.text")));

        // Both focus gain and focus loss trigger validation of the three fields.
        componentFocusListener = new MyComponentFocusListener();

        host.addFocusListener(componentFocusListener);
        target.addFocusListener(componentFocusListener);
        port.addFocusListener(componentFocusListener);

        // The document property lets the single document listener find which field was edited.
        host.getDocument().putProperty("component", host);
        target.getDocument().putProperty("component", target);
        port.getDocument().putProperty("component", port);

        MyDocumentListener documentListener = new MyDocumentListener();

        host.getDocument().addDocumentListener(documentListener);
        target.getDocument().addDocumentListener(documentListener);
        port.getDocument().addDocumentListener(documentListener);

        // Validates the prefilled values; if all pass, the default hint is shown and marked as not
        // a validation error, so OK works at once.
        validateAll();

        if ((myMsgComponent.getErrorMessage() == null) || "".equals(myMsgComponent.getErrorMessage()))
        {
            myMsgComponent.setErrorMessage(bundle.getString("msg.validation.default.text"), false);
            notValidationError = true;
        }

        // Fonts are derived again from getFontGUI after loadSettings, and this time the message
        // component gets the family too.
        new ApplicationSettings().loadSettings();

        userLbl.setFont(new Font(ApplicationSettings.getFontGUI(), userLbl.getFont().getStyle(), userLbl.getFont().getSize()));
        passLbl.setFont(new Font(ApplicationSettings.getFontGUI(), passLbl.getFont().getStyle(), passLbl.getFont().getSize()));
        hostLbl.setFont(new Font(ApplicationSettings.getFontGUI(), hostLbl.getFont().getStyle(), hostLbl.getFont().getSize()));
        portLbl.setFont(new Font(ApplicationSettings.getFontGUI(), portLbl.getFont().getStyle(), portLbl.getFont().getSize()));
        targetLbl.setFont(new Font(ApplicationSettings.getFontGUI(), targetLbl.getFont().getStyle(), targetLbl.getFont().getSize()));
        start.setFont(new Font(ApplicationSettings.getFontGUI(), start.getFont().getStyle(), start.getFont().getSize()));
        close.setFont(new Font(ApplicationSettings.getFontGUI(), close.getFont().getStyle(), close.getFont().getSize()));
        myMsgComponent.setFont(new Font(ApplicationSettings.getFontGUI(), myMsgComponent.getFont().getStyle(), myMsgComponent.getFont().getSize()));
    }

    /**
     * Ignores components that are not JComponents; for the rest, a validator must have been
     * registered, since the result of getValidator is used directly.
     */
    private void performValidation(final Component component) {
        if (!(component instanceof JComponent)) {
            return;
        }
        final ComponentValidator validator = ValidatorHelper
                .getValidator((JComponent) component);

        String errMsg = validator.validate((JComponent) component);

        // A failing field shows its message and marks it as a validation error, replacing whatever
        // was shown.
        if (errMsg != null) {
            myMsgComponent.setErrorMessage(errMsg);
            notValidationError = false;
        }
        else
        {
            // A passing field clears the message only if the message is this validator's own;
            // another field's error is left as it is.
            if (myMsgComponent.getErrorMessage().equals(validator.getErrorMessage()))
            {
                // A stored "error" client property, if present and different, is shown again in
                // place of the default hint.
                String error = (String) myMsgComponent.getClientProperty("error");
                if ((error == null) || error.equals("") || error.equals(validator.getErrorMessage()))
                {
                    myMsgComponent.setErrorMessage(bundle.getString("msg.validation.default.text"), false);
                    notValidationError = true;
                    myMsgComponent.putClientProperty("error", null);
                }
                else
                {
                    myMsgComponent.setErrorMessage(error);
                    notValidationError = false;
                }
            }
        }
        // Example: an empty host sets its message with the flag false, so the action and the Start
        // button are disabled until a later pass clears that message.
        okAction.setEnabled((myMsgComponent.getErrorMessage() == null) || "".equals(myMsgComponent.getErrorMessage()) || notValidationError);

    }

    /**
     * Each failure overwrites the message, so the last failing field in the order host, port,
     * target is the one shown; with host empty and port out of range, the port message appears.
     */
    private void validateAll() {
        performValidation(host);
        performValidation(port);
        performValidation(target);
    }

    private class MyComponentFocusListener implements FocusListener {
        public void focusGained(FocusEvent e) {
            performValidation(e.getComponent());
        }

        /**
         * Checks the field just left, then the whole form, so the message reflects every field and
         * not only this one.
         */
        public void focusLost(FocusEvent e) {
            performValidation(e.getComponent());
            validateAll();
        }
    }

    private class MyDocumentListener implements DocumentListener {
        public void changedUpdate(DocumentEvent e) {
            check(e);
        }

        public void insertUpdate(DocumentEvent e) {
            check(e);
        }

        public void removeUpdate(DocumentEvent e) {
            check(e);
        }

        /**
         * Example: with host empty and port out of range, fixing port first restores the default
         * hint, then validateAll shows the host error and disables OK again.
         */
        private void check(DocumentEvent event) {
            Object obj = event.getDocument().getProperty("component");
            if (obj != null && obj instanceof JComponent) {
                performValidation((JComponent) obj);
                validateAll();
            }

        }
    }
}
