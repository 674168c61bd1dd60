/*
 * Holds the console's user settings (window bounds, screen geometry, colours, fonts, cursor, key
 * bindings, character set and language) and persists them in a Java Preferences node chosen by
 * this class's package. A new instance holds the DEFAULT_ values until loadSettings runs.
 * loadSettings reads each key with a fallback, hands language and character set to loadLanguage,
 * then checks the terminal and GUI fonts and falls back when either cannot be found. storeSettings
 * writes the same keys back and syncs them. The Preferences node, the language, the GUI font name
 * and the first-run flag are static, so every instance shares them; the other values belong to
 * each instance.
 */
package com.cydavik.serialconsole.sx.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.util.Locale;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JOptionPane;

public class ApplicationSettings {
    
    /**
     * Matches names ending in ".ttf" in any letter case, e.g. "Mono.TTF"; fontExists only tries to
     * load a font file whose name matches.
     */
    static final String FONT_NAME_REGEX=".*\\.[tT][tT][fF]$";

    /**
     * Terminal sizes as columns by rows; index 1, 80 by 25, is the default screen size.
     */
    static final Dimension[] SCREEN_SIZES={
        new Dimension(40, 25), new Dimension(80, 25),
        new Dimension(80, 28), new Dimension(80, 30),
        new Dimension(80, 34), new Dimension(80, 43),
        new Dimension(80, 50), new Dimension(80, 60),
        new Dimension(132, 25), new Dimension(132, 43),
        new Dimension(132, 50), new Dimension(132, 60)
    };    

    static final String ENCODING_US_ASCII="US-ASCII";
    static final String ENCODING_ISO_8859_1="ISO-8859-1";
    static final String ENCODING_ISO_8859_15="ISO-8859-15";
    static final String ENCODING_JIS_X_0201="JIS X 0201";
    static final String ENCODING_JIS_X_0208="JIS X 0208";
    static final String ENCODING_JIS_X_0213="JIS X 0213";
    static final String ENCODING_JIS_X_0202="JIS X 0202";
    static final String ENCODING_SHIFT_JIS="Shift-JIS";
    static final String ENCODING_EUC_CN="EUC-CN";
    static final String ENCODING_EUC_JP="EUC-JP";
    static final String ENCODING_EUC_KR="EUC-KR";
    static final String ENCODING_EUC_TW="EUC-TW";
    static final String ENCODING_UTF_8="UTF-8";

    /**
     * Index values for the menu bar accelerator choice; loadSettings falls back to 0, meaning
     * none.
     */
    static final int MENU_ACCELERATOR_NONE_INDEX=0;
    static final int MENU_ACCELERATOR_F10_INDEX=1;
    static final int MENU_ACCELERATOR_ALT_INDEX=2;
    
    static final int ALT_SENDS_ESCAPE=1;
    static final int ALT_SETS_EIGHT_BIT=2;
    
    static final String BINDING_ASCII_DEL="ASCII DEL";
    static final String BINDING_ESCAPE_SEQ="Escape Sequence ";
    static final String BINDING_CONTROL_H="CONTROL-H";

    /**
     * Cursor shapes, stored as these ints under the "cursor" key.
     */
    static final int CURSOR_LINE= 1;
    static final int CURSOR_BLOCK= 2;
    /**
     * Separator used to join the font directory list for storage and to split it on load, taken
     * from the running platform (":" on Unix-like systems, ";" on Windows).
     */
    static final String PATH_SEPARATOR = System.getProperty("path.separator");

    static final int DEFAULT_POSITION_X=0;
    static final int DEFAULT_POSITION_Y=0;
    static final int DEFAULT_WINDOW_WIDTH=587;
    static final int DEFAULT_WINDOW_HEIGHT=446;
    static final int DEFAULT_BUFFER_SIZE= 200;
    static final int DEFAULT_FONT_SIZE= 11;
    static final String DEFAULT_LANGUAGE = "en";
    static final Dimension DEFAULT_SCREEN_SIZE=SCREEN_SIZES[1];
    
    static final boolean DEFAULT_LOCK_FONT = false;
    static final boolean DEFAULT_TERMINAL_ANTIALIAS=true;
        
    static final Color DEFAULT_COLOR_FONT=Color.BLACK;
    static final Color DEFAULT_COLOR_BACKGROUND=Color.WHITE;
    
    static final int DEFAULT_CURSOR_TYPE= CURSOR_BLOCK;
    static final String DEFAULT_CHARSET = ENCODING_US_ASCII;
    static final String MONOSPACED_FONT = "Monospaced";
    static final String DEFAULT_FONT ="Lucida Console";

    // Filename marker meaning the font is looked up among the installed system fonts
    static final String SYSTEM_FONTS_FILENAME="SystemFont";
    /**
     * With the system marker as the default filename, the default fonts are looked up by family
     * name among installed fonts rather than loaded from a file.
     */
    static final String DEFAULT_FONT_FILENAME =SYSTEM_FONTS_FILENAME;
    
    /**
     * Splitting this empty stored path gives a one-element array holding "", matching the instance
     * initializer below.
     */
    static final String DEFAULT_FONT_DIRECTORIES_PATH ="";
    static final int DEFAULT_MENU_BAR_ACCELERATOR_INDEX =
                                                        MENU_ACCELERATOR_NONE_INDEX;    
    static final String DEFAULT_BACKSPACE_BINDING = BINDING_ASCII_DEL;
    static final String DEFAULT_DELETE_BINDING = BINDING_ESCAPE_SEQ;

    static final boolean DEFAULT_SHOW_CONFIRMATION_ON_EXIT= true;

    /**
     * Static, so setLanguage and loadLanguage change the language seen by every instance and by
     * the static getLanguage.
     */
    private static String language = DEFAULT_LANGUAGE;
    private  boolean showConfirmationOnExit=DEFAULT_SHOW_CONFIRMATION_ON_EXIT;
    private  int cursorType = DEFAULT_CURSOR_TYPE;
    private  String charSet = DEFAULT_CHARSET;
    private  int bufferSize = DEFAULT_BUFFER_SIZE;
    private  int positionX=DEFAULT_POSITION_X;
    private  int positionY=DEFAULT_POSITION_Y;
    private  int windowWidth=DEFAULT_WINDOW_WIDTH;
    private  int windowHeight=DEFAULT_WINDOW_HEIGHT;
    private  Color fontColor =DEFAULT_COLOR_FONT;
    private  Color backgroundColor =DEFAULT_COLOR_BACKGROUND;
    private  Dimension screenSize=DEFAULT_SCREEN_SIZE;
    private  boolean fontSizeLocked = DEFAULT_LOCK_FONT;
    private  int fontSize=DEFAULT_FONT_SIZE;
    private  String font=DEFAULT_FONT;
    private  String fontFilename=DEFAULT_FONT_FILENAME;
    private String[] fontDirectories;
    {
        fontDirectories=new String[]{""};
    }

    private String backspaceBinding=DEFAULT_BACKSPACE_BINDING;
    private int menuBarAcceleratorIndex = DEFAULT_MENU_BAR_ACCELERATOR_INDEX;
    private boolean antialiasedTerminal=DEFAULT_TERMINAL_ANTIALIAS;
    /**
     * Static like language: setFontGUI on any instance changes the GUI font for all of them.
     */
    private static String fontGUI=DEFAULT_FONT;
    private String fontGUIFilename=DEFAULT_FONT_FILENAME;

    /**
     * Created on first use by whichever of loadSettings, storeSettings or loadLanguage runs first,
     * then shared.
     */
    private static Preferences prefs = null;
    /**
     * Cleared only when loadLanguage shows its US-ASCII warning, so that dialog appears at most
     * once per run; while it stays true, a non-English language forces the monospaced fallback
     * fonts.
     */
    private static boolean firstTime = true;

    /**
     * Each key is read with its DEFAULT_ constant as fallback, and the key strings, including
     * "buffer Size" and "lock font on resize" with spaces, must match those in storeSettings
     * exactly. The character set is not read here but inside loadLanguage. loadLanguage must run
     * before "font" and "fontGUI" are read, because those reads fall back to the current field
     * values, which loadLanguage may have just set to Monospaced.
     */
    public void loadSettings() {
        if (prefs==null){
            prefs=Preferences.userNodeForPackage(this.getClass());
        }
        menuBarAcceleratorIndex= prefs.getInt("menuBarAccelerator", MENU_ACCELERATOR_NONE_INDEX);
        showConfirmationOnExit=prefs.getBoolean("showConfirmationOnExit",DEFAULT_SHOW_CONFIRMATION_ON_EXIT);
        backspaceBinding=prefs.get("backspaceBinding", BINDING_ASCII_DEL);
        cursorType= prefs.getInt("cursor", DEFAULT_CURSOR_TYPE);        
        bufferSize= prefs.getInt("buffer Size", DEFAULT_BUFFER_SIZE);
        fontSizeLocked = prefs.getBoolean("lock font on resize", DEFAULT_LOCK_FONT);
        positionX= prefs.getInt("positionX", DEFAULT_POSITION_X);
        positionY= prefs.getInt("positionY", DEFAULT_POSITION_Y);
        windowWidth=prefs.getInt("windowWidth", DEFAULT_WINDOW_WIDTH);
        windowHeight=prefs.getInt("windowHeight", DEFAULT_WINDOW_HEIGHT);
        // Colours are stored as packed ints from getRGB; new Color(int) ignores the alpha byte, so
        // white stored as -1 reloads as opaque white.
        fontColor = new Color(prefs.getInt("fontColor", DEFAULT_COLOR_FONT.getRGB()));
        backgroundColor = new Color(prefs.getInt("backgroundColor", DEFAULT_COLOR_BACKGROUND.getRGB()));
        fontSize=prefs.getInt("fontSize", DEFAULT_FONT_SIZE);
        screenSize=new Dimension(prefs.getInt("screenSizeColumns", DEFAULT_SCREEN_SIZE.width),
                                 prefs.getInt("screenSizeRows", DEFAULT_SCREEN_SIZE.height));
        antialiasedTerminal=prefs.getBoolean("antialiasedTerminal", DEFAULT_TERMINAL_ANTIALIAS);
        loadLanguage();
        font=prefs.get("font", font);
        fontFilename=prefs.get("fontFilename", DEFAULT_FONT_FILENAME);
        fontDirectories=prefs.get("fontDirectories",DEFAULT_FONT_DIRECTORIES_PATH).split(PATH_SEPARATOR);
        fontGUI=prefs.get("fontGUI", fontGUI);
        fontGUIFilename=prefs.get("fontGUIFilename", DEFAULT_FONT_FILENAME);
        
        // Fallback chain: if the stored font is missing, use the default family with the system
        // marker; if that is also missing, or the language is not "en", use Monospaced and keep
        // the system marker. Example: "Foo" in "/x/foo.ttf" not found with language "jp" gives
        // Monospaced and SystemFont.
        if(!fontExists(font,fontFilename)){
            font=DEFAULT_FONT;
            fontFilename=DEFAULT_FONT_FILENAME;
            if(!fontExists(font,fontFilename)||!"en".equals(language)){
                font=MONOSPACED_FONT;
            }
        }
        if(!fontExists(fontGUI,fontGUIFilename)){
            fontGUI=DEFAULT_FONT;
            fontGUIFilename=DEFAULT_FONT_FILENAME;
            if(!fontExists(fontGUI,fontGUIFilename)||!"en".equals(language)){
                fontGUI=MONOSPACED_FONT;
            }
        }
    }

    /**
     * Writes the keys loadSettings and loadLanguage read, including "charSet" and "Language" with
     * a capital L, then syncs the node.
     */
    void storeSettings() {
        if (prefs==null){
            prefs=Preferences.userNodeForPackage(this.getClass());
        }
        prefs.putInt("menuBarAccelerator", this.menuBarAcceleratorIndex);        
        prefs.putBoolean("showConfirmationOnExit",this.showConfirmationOnExit);
        prefs.putInt("cursor", this.cursorType);
        prefs.put("charSet", this.charSet);
        prefs.putInt("buffer Size", this.bufferSize);
        prefs.put("backspaceBinding",this.backspaceBinding);
        prefs.putInt("positionX", this.positionX);
        prefs.putInt("positionY", this.positionY);
        prefs.putInt("windowWidth", this.windowWidth);
        prefs.putInt("windowHeight", this.windowHeight);
        prefs.putBoolean("lock font on resize", this.fontSizeLocked);
        prefs.put("font", this.font);
        // Preferences.put throws NullPointerException on a null value, so a null filename is
        // written as the system marker, which fontExists then treats as an installed-font lookup.
        if(this.fontFilename==null) this.fontFilename=SYSTEM_FONTS_FILENAME;
        prefs.put("fontFilename", this.fontFilename);
        prefs.put("fontGUI", ApplicationSettings.fontGUI);
        if(this.fontGUIFilename==null) this.fontGUIFilename=SYSTEM_FONTS_FILENAME;
        prefs.put("fontGUIFilename",this.fontGUIFilename);
        // Mirrors the split in loadSettings: {"/a","/b"} with ":" is stored as "/a:/b".
        prefs.put("fontDirectories",joinStrings(this.fontDirectories, PATH_SEPARATOR));
        prefs.putInt("fontColor", this.fontColor.getRGB());
        prefs.putInt("backgroundColor", this.backgroundColor.getRGB());
        prefs.putBoolean("antialiasedTerminal", this.antialiasedTerminal);
        prefs.put("Language", ApplicationSettings.language);
        prefs.putInt("fontSize", this.fontSize);
        prefs.putInt("screenSizeColumns", this.screenSize.width);
        prefs.putInt("screenSizeRows", this.screenSize.height);
        // Pushes the changes to the backing store; a BackingStoreException is caught and nothing
        // further happens.
        try {
            prefs.sync();
        } catch (BackingStoreException ex) {
            
        }
    }    

    /**
     * Returns the field's array itself, so changes to its elements change these settings.
     */
    String[] getFontDirectories() {
        return fontDirectories;
    }

    void setFontDirectories(final String[] fontDirectories) {
        this.fontDirectories = fontDirectories;
    }


    String getFont() {
        return font;
    }

        
    String getCharSet() {
        return charSet;
    }

    void setCharSet(final String charSet) {
        this.charSet = charSet;
    }

    int getCursorType() {
        return cursorType;
    }


    void setCursorType(final int cursorType) {
        this.cursorType = cursorType;
    }

    int getBufferSize() {
        return bufferSize;
    }

    void setBufferSize(final int bufferSize) {
        this.bufferSize = bufferSize;
    }

    boolean isFontSizeLocked() {
        return fontSizeLocked;
    }

    /**
     * Sets family, size and lock together but leaves fontFilename as it is; the filename is set
     * separately through setFontFilename.
     */
    void setFontProperties( final String font, final int fontSize, final boolean fontSizeLocked) {
        this.fontSizeLocked = fontSizeLocked;
        this.fontSize = fontSize;
        this.font = font;
    }

    int getPositionX() {
        return positionX;
    }
    
    void setPositionX(final int positionX) {
        this.positionX = positionX;
    }

    int getPositionY() {
        return positionY;
    }
 
    void setPositionY(final int positionY) {
        this.positionY = positionY;
    }

    int getWindowHeight() {
        return windowHeight;
    }

    void setWindowHeight(final int windowHeight) {
        this.windowHeight = windowHeight;
    }

    int getWindowWidth() {
        return windowWidth;
    }
 
    void setWindowWidth(final int windowWidth) {
        this.windowWidth = windowWidth;
    }

    /**
     * Resets only position and window size; screen size, fonts and colours are unchanged.
     */
    void setDefaultBounds(){
        positionX=ApplicationSettings.DEFAULT_POSITION_X;
        positionY=ApplicationSettings.DEFAULT_POSITION_Y;
        windowWidth=ApplicationSettings.DEFAULT_WINDOW_WIDTH;
        windowHeight=ApplicationSettings.DEFAULT_WINDOW_HEIGHT;
    }

    Color getBackgroundColor() {
        return backgroundColor;
    }

    /**
     * Argument order is text colour first, background second, though the fields are assigned the
     * other way round.
     */
    void setColors(final Color fontColor,final Color backgroundColor) {
        this.backgroundColor = backgroundColor;
        this.fontColor = fontColor;
    }

    Color getFontColor() {
        return fontColor;
    }
 
    int getFontSize() {
        return fontSize;
    }

    public static String getLanguage() {
        return language;
    }

    /**
     * An instance method that writes the static field, so the new language applies to every
     * instance.
     */
    void setLanguage(String language) {
        ApplicationSettings.language=language;
    }

    Dimension getScreenSize() {
        return screenSize;
    }    

    void setScreenSize(Dimension screenSize) {
        this.screenSize = screenSize;
    }    

    boolean isAntialiasedTerminal() {
        return antialiasedTerminal;
    }    
    
    void setAntialiasedTerminal(boolean antialiasedTerminal) {
        this.antialiasedTerminal = antialiasedTerminal;
    }        
       

    /**
     * Appends every element but the last followed by the separator, then the last alone. Example:
     * {"a","b","c"} with ";" gives "a;b;c"; {"a"} gives "a"; an empty array gives "". A null array
     * throws NullPointerException at strings.length.
     */
    public static String joinStrings(String[] strings, String separator) {
        if(strings.length>0){
            StringBuffer buffer=new StringBuffer();
            for(int i=0;i<strings.length-1;i++){
                buffer.append(strings[i]).append(separator);
            }
            buffer.append(strings[strings.length-1]);
            return(buffer.toString());
        }
        return("");
    }

    /**
     * With the system marker, returns true only when an installed family name equals
     * fontFamilyName exactly. Otherwise the filename must match the .ttf pattern; the file is
     * loaded as a TrueType font and its family compared, and any Throwable (missing file, bad
     * data) leaves the result false. A non-.ttf filename returns false. A null fontFileName throws
     * NullPointerException at equals.
     */
    public boolean fontExists(String fontFamilyName, String fontFileName) {
        boolean found = false;
        if (fontFileName.equals(SYSTEM_FONTS_FILENAME)) {
            String[] families = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
            for (int i = 0; i < families.length; i++) {
                if (families[i].equals(fontFamilyName)) {
                    return true;
                }
            }
        } else {
            if (fontFileName.matches(FONT_NAME_REGEX)) {
                try {
                    Font f = Font.createFont(Font.TRUETYPE_FONT, new File(fontFileName));
                    if (f.getFamily().equals(fontFamilyName)) found = true;
                } catch (Throwable e) {
                }
            }
        }
        return (found);
    }

    String getBackspaceBinding() {
        return backspaceBinding;
    }

    void setBackspaceBinding(String backspaceBinding) {
        this.backspaceBinding = backspaceBinding;
    }
    
    /**
     * Reads the stored language and character set. With no stored language, a default locale among
     * the listed codes is adopted and the character set becomes UTF-8. Examples: locale "ko" gives
     * "ko" with UTF-8; locale "fr" matches none, so language becomes "en" and, on first run, the
     * US-ASCII warning appears; locale "en" gives "en" with no dialog. Returns the final language
     * code, e.g. "jp".
     */
    public String loadLanguage(){
        if (prefs==null){
            prefs=Preferences.userNodeForPackage(this.getClass());
        }        
        final String defaultLoc = Locale.getDefault().getLanguage();
        language = prefs.get("Language", "");
        charSet = prefs.get("charSet", ENCODING_US_ASCII);
        if ("".equals(language)) {
            // Splitting on "&&" gives the four codes bg, ja, ko and zh.
            final String [] languages = "bg&&ja&&ko&&zh".split ("&&");
            if (!defaultLoc.equals("en")) {
                for (int i = 0; i < languages.length; i++) {
                    if (languages[i].equals(defaultLoc)){
                        language = languages[i];
                        if ("ja".equals(language)) {
                            // Japanese is stored under the code "jp"
                            language = "jp";
                        }
                        charSet = ENCODING_UTF_8;
                        break;
                    }
                }
            }
        }
        // For a non-English language while firstTime is set, both fonts become Monospaced, which
        // loadSettings then uses as fallbacks when no font is stored.
        if (firstTime && !"".equals(language) && !"en".equals(language)) {
            font = MONOSPACED_FONT;
            fontGUI = MONOSPACED_FONT;
        }
        if ("".equals(language)) {
            language = DEFAULT_LANGUAGE;
            if (firstTime && !defaultLoc.equals("en")) {
                final String message = "RSC character encoding is set to US-ASCII. It is possible to experience problems displaying some characters while you use that character set.";
                // Modal dialog with no parent window and a single "OK" button; the choice is not
                // read.
                JOptionPane.showOptionDialog( null, message, "Warning!", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, null, new Object [] { "OK" }, null );
                firstTime = false;
            }
        }
        return (language);
    }    

    int getMenuBarAcceleratorIndex() {
        return menuBarAcceleratorIndex;
    }

    void setMenuBarAcceleratorIndex(int index) {
        this.menuBarAcceleratorIndex = index;
    }

    String getFontFilename() {
        return fontFilename;
    }

    void setFontFilename(String fontFilename) {
        this.fontFilename = fontFilename;
    }

    boolean isShowConfirmationOnExit() {
        return showConfirmationOnExit;
    }

    void setShowConfirmationOnExit(boolean showConfirmationOnExit) {
        this.showConfirmationOnExit = showConfirmationOnExit;
    }


    public static String getFontGUI() {
        return fontGUI;
    }

    public void setFontGUI(String fontGUI) {
        ApplicationSettings.fontGUI = fontGUI;
    }

    public String getFontGUIFilename() {
        return fontGUIFilename;
    }

    public void setFontGUIFilename(String fontGUIFilename) {
        this.fontGUIFilename = fontGUIFilename;
    }


}
