/*
 * Holds the settings for one document job: source and target paths and names, passwords and keys,
 * page index, rotation, crop bounds and several flags, mostly through plain getters and setters.
 * checkSource is the one step with logic: it turns sourcePath (and targetPath when hasSource is
 * false) into File objects, checks that each names an existing file and not a directory, and
 * records the outcome in ready and statusMessage. toString depends on that call. After a
 * successful check it builds a multi-line description from the labels table and the stored
 * settings. Otherwise it returns the status message.
 */
package org.jpedal.examples.viewer.objects;

import java.io.File;

public class DocumentOptions {

    /**
     * hasSource picks which paths checkSource verifies and which lines toString prints; encrypt
     * and quiet only add text to toString, while autoClose is only stored and returned.
     */
    private boolean hasSource, encrypt, quiet, autoClose;

    private String sourcePath, targetPath, sourceName, targetName, displayName, fileType;

    /**
     * The setters keep the exact arrays they are given, so a caller that later clears or edits its
     * array also changes what these getters return.
     */
    private char[] userPassword,

    password,

    ownerPassword,

    encryptionKey,

    decryptionKey;

    /**
     * A pageIndex of -1 is the one value for which toString leaves out labels[6]. The int default
     * of 0 does not count as -1.
     */
    private int pageIndex, rotation;

    /**
     * Package-private so same-package code can read them directly. setBounds keeps minX <= maxX
     * and minY <= maxY.
     */
    float minX,minY,maxX,maxY;

    /**
     * Both stay null until checkSource builds them. targetFile is built only when hasSource is
     * false, so otherwise it keeps whatever value it had before.
     */
    private File sourceFile, targetFile;

    /**
     * Only checkSource changes this flag. It decides whether toString returns a description or the
     * status message.
     */
    private boolean ready;

    /**
     * Set only when checkSource fails, so it is null if no check has failed yet.
     */
    private String statusMessage;

    private int fileVersion;

    private boolean sharedResource;

    private static final String[] labels;

    static {
        // decode the obfuscated message strings
        String[] decoded = new String[12];
        String[] target = decoded;
        int slot = 0;
        String encoded = "";
        int step = -1;
        // Each pass of this loop turns the current encoded text into an interned String, stores it
        // in target[slot] and lets the step switch pick the next slot. The first pass (step -1)
        // fills slot 0, steps 0 to 9 fill slots 1 to 10, and step 10 fills slot 11.
        decode:
        while (true) {
            int currentStep = step;
            char[] chars = encoded.toCharArray();
            int length = chars.length;
            int index = 0;
            int limit = length;
            char[] buffer = chars;
            boolean pending = length == 1;
            while (true) {
                if (pending) {
                    char[] current = buffer;
                    int position = index;
                    while (true) {
                        char ch = current[position];
                        int key;
                        switch (index % 5) {
                            case 0:
                                key = 86;
                                break;
                            case 1:
                                key = 7;
                                break;
                            case 2:
                                key = 40;
                                break;
                            case 3:
                                key = 104;
                                break;
                            default:
                                key = 64;
                                break;
                        }
                        current[position] = (char) (ch ^ key);
                        index++;
                        if (limit != 0) {
                            break;
                        }
                        current = buffer;
                        position = limit;
                    }
                    pending = false;
                    continue;
                }
                // Once index has reached limit, every character has been processed and the buffer
                // becomes the next string.
                if (limit <= index) {
                    String value = new String(buffer).intern();
                    switch (currentStep) {
                        case 0:
                            target[slot] = value;
                            target = decoded;
                            slot = 2;
                            encoded = "";
                            step = 1;
                            continue decode;
                        case 1:
                            target[slot] = value;
                            target = decoded;
                            slot = 3;
                            encoded = "";
                            step = 2;
                            continue decode;
                        case 2:
                            target[slot] = value;
                            target = decoded;
                            slot = 4;
                            encoded = "";
                            step = 3;
                            continue decode;
                        case 3:
                            target[slot] = value;
                            target = decoded;
                            slot = 5;
                            encoded = "";
                            step = 4;
                            continue decode;
                        case 4:
                            target[slot] = value;
                            target = decoded;
                            slot = 6;
                            encoded = "";
                            step = 5;
                            continue decode;
                        case 5:
                            target[slot] = value;
                            target = decoded;
                            slot = 7;
                            encoded = "";
                            step = 6;
                            continue decode;
                        case 6:
                            target[slot] = value;
                            target = decoded;
                            slot = 8;
                            encoded = "";
                            step = 7;
                            continue decode;
                        case 7:
                            target[slot] = value;
                            target = decoded;
                            slot = 9;
                            encoded = "";
                            step = 8;
                            continue decode;
                        case 8:
                            target[slot] = value;
                            target = decoded;
                            slot = 10;
                            encoded = "";
                            step = 9;
                            continue decode;
                        case 9:
                            target[slot] = value;
                            target = decoded;
                            slot = 11;
                            encoded = "";
                            step = 10;
                            continue decode;
                        case 10:
                            target[slot] = value;
                            // labels is assigned only here, after all 12 slots hold a value. This
                            // is the single assignment the static final field needs.
                            labels = decoded;
                            break decode;
                        default:
                            target[slot] = value;
                            target = decoded;
                            slot = 1;
                            encoded = "";
                            step = 0;
                            continue decode;
                    }
                }
                pending = true;
            }
        }
    }

    public boolean getHasSource() {
        return this.hasSource;
    }

    public void setHasSource(final boolean hasSource) {
        this.hasSource = hasSource;
    }

    public void setSourcePath(final String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return this.sourcePath;
    }

    public File getSourceFile() {
        return this.sourceFile;
    }

    public void setTargetPath(final String targetPath) {
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return this.targetPath;
    }

    public File getTargetFile() {
        return this.targetFile;
    }

    public void setSourceName(final String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return this.sourceName;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(final char[] password) {
        this.password = password;
    }

    public String getTargetName() {
        return this.targetName;
    }

    public void setTargetName(final String targetName) {
        this.targetName = targetName;
    }

    public char[] getOwnerPassword() {
        return ownerPassword;
    }

    public void setOwnerPassword(final char[] ownerPassword) {
        this.ownerPassword = ownerPassword;
    }

    public void setUserPassword(final char[] userPassword) {
        this.userPassword = userPassword;
    }

    public char[] getUserPassword() {
        return userPassword;
    }

    public boolean getEncrypt() {
        return this.encrypt;
    }

    public void setEncrypt(final boolean encrypt) {
        this.encrypt = encrypt;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setDisplayName(final String displayName) {
        this.displayName = displayName;
    }

    public void setPageIndex(final int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return this.pageIndex;
    }

    public void setQuiet(final boolean quiet) {
        this.quiet = quiet;
    }

    public boolean getQuiet() {
        return this.quiet;
    }

    public void setEncryptionKey(final char[] encryptionKey) {
        this.encryptionKey = encryptionKey;
    }

    public char[] getEncryptionKey() {
        return this.encryptionKey;
    }

    public void setDecryptionKey(final char[] decryptionKey) {
        this.decryptionKey = decryptionKey;
    }

    public char[] getDecryptionKey() {
        return this.decryptionKey;
    }

    public void setFileType(final String fileType) {
        this.fileType = fileType;
    }

    public String getFileType() {
        return this.fileType;
    }

    public void setRotation(final int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return this.rotation;
    }

    @Override
    public String toString() {
        // The description uses sourceFile, which only checkSource sets. If the check failed or
        // never ran, statusMessage is returned instead and may be null.
        if (this.ready == true) {
            String description = labels[9] + sourceFile.getAbsolutePath() + '\n';

            // With hasSource set, the output shows source and target names. Without it, the output
            // shows targetPath, the path checkSource checked in that case.
            if (this.hasSource) {
                description += labels[4] + sourceName + '\n' + labels[11] + targetName + '\n';
            }
            else {
                description += labels[3] + targetPath + '\n';
            }
            // The display name and file type are always reported, with labels[5] and labels[8]
            // between them.
            description += labels[2] + displayName + labels[5] + labels[8] + fileType + '\n';
if (getEncrypt())
    description +=labels[10];

            if (getQuiet()) {
                description += labels[7];
            }
            // Any page index other than -1 adds labels[6]. The index value itself is not printed.
            if (pageIndex != -1) {
                description += labels[6];
            }

            return description;
        }
        else {
            return this.statusMessage;
        }
    }

    /**
     * Rebuilds sourceFile from sourcePath on every call, so a null sourcePath makes the File
     * constructor throw NullPointerException. Each call overwrites the ready and statusMessage
     * results of the previous one.
     */
    public boolean checkSource() {
        this.sourceFile = new File(sourcePath);

        // a missing source file or a directory is rejected
        if (sourceFile.exists() == false || sourceFile.isDirectory() == true) {
            this.ready = false;
            // labels[0] reports a source problem and labels[1] a target problem, so the message
            // tells which check failed.
            this.statusMessage = labels[0];

            return false;
        }
        else {
            /**
             * and check optional target
             */
            if (hasSource == false) {
                // The target is checked only when hasSource is false, and then it too must be an
                // existing file that is not a directory. A null targetPath throws here as well.
                targetFile = new File(targetPath);
                if (targetFile.exists() == false || targetFile.isDirectory() == true) {
                    this.ready = false;
                    this.statusMessage = labels[1];

                    return false;
                }
            }
            // ready becomes true only when every check that applies has passed.
            this.ready = true;
        }

        return true;
    }

    public boolean getAutoClose() {
        return this.autoClose;
    }

    public void setAutoClose(final boolean autoClose) {
        this.autoClose = autoClose;
    }

    /**
     * Sorts each pair so min never exceeds max. For example, setBounds(10, 5, 2, 8) stores minX 2,
     * maxX 10, minY 5, maxY 8. Equal values go through the else branch and come out unchanged.
     */
    public void setBounds(final float minX, final float minY, final float maxX, final float maxY) {
        if (minX < maxX) {
            this.minX = minX;
            this.maxX = maxX;
        }
        else {
            this.maxX = minX;
            this.minX = maxX;
        }
        if (minY < maxY) {
            this.minY = minY;
            this.maxY = maxY;
        }
        else {
            this.maxY = minY;
            this.minY = maxY;
        }
    }

    /**
     * Returns a new array on each call, ordered minX, minY, maxX, maxY, so changing it does not
     * affect the stored bounds.
     */
    public float[] getBounds(){
        return new float[]{this.minX,this.minY,this.maxX,this.maxY};
    }

    public int getFileVersion(){
        return fileVersion;
    }

    public void setFileVersion(final int fileVersion){
        this.fileVersion=fileVersion;
    }

    public void setSharedResource(final boolean sharedResource) {
        this.sharedResource = sharedResource;
    }

    public boolean getSharedResource() {
        return this.sharedResource;
    }
}
