/*
 * Writes a receipt straight to print.txt in an app folder under Downloads as it is laid out,
 * mixing padded text with raw printer command bytes for alignment, fonts, QR codes, barcodes and
 * cutting. The constructor deletes any old file and opens the stream, each layout method writes to
 * that stream in call order, and getFile closes it. getFile must be the last call, because writes
 * after it fail with an IOException that is only printed. Unlike PrinterUtil, each text row ends
 * with a bare newline.
 */
package quarivex.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PrinterUtilNew {

    /**
     * Opened in the constructor and shared by every write method; only getFile closes it.
     */
    private FileOutputStream fos;
    private Context context;
    private int length;
    private File file;

    /**
     * Throws FileNotFoundException when the file cannot be opened; no permission check is made
     * here.
     */
    public PrinterUtilNew(Context mContext, int lineLength) throws FileNotFoundException {

        length = lineLength;
        context = mContext;

        File storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), DeviceUtil.getAppName(context));
        if (!storageDir.exists()) {
            // The result of mkdirs is not checked, so a folder that could not be made shows up as
            // FileNotFoundException when the stream opens.
            storageDir.mkdirs();
        }

        String path = storageDir.getPath() + File.separator + "print.txt";
        file = new File(path);
        if (file.exists()) {
            file.delete();
        }

        fos = new FileOutputStream(path);

    }

    public void cutPaper() {
        try {
            byte[] cut = new byte[]{0x0A, 0x0D, 0x0A, 0x0D, 0x0A, 0x0D, 0x1B, 0x69, 0x00, 0x0A, 0x0D};
            fos.write(cut);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dottedLine() {
        try {
            String line = new String(new char[length]).replace("\0", ".");
            fos.write(line.getBytes());
            printLine();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void printLine() {
        try {
            fos.write("\n".getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends an alignment command to the printer, unlike alignCenter(String), which pads with
     * spaces instead.
     */
    public void alignCenter() {
        try {
            byte[] format = new byte[]{27, 97, 1};
            fos.write(format);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setQrCode(String data) {
        // Delegates with fixed values for the level and the module size.
        setQrCode(data, 0x33, 0x0A);
    }

    /**
     * Writes four command blocks in this order: store the data, set the level, set the module
     * size, print. The print block comes last so that it follows the data and settings written
     * before it.
     */
    public void setQrCode(String data, int correctionLevel, int modulesCount) {

        try {
            //Storing data
            fos.write(0x1D);
            fos.write("(k".getBytes());
            // The count covers the three fixed bytes after the zero byte plus the data, so "ABC"
            // gives 6. write(int) keeps only the low eight bits, so the count is exact only while
            // data.length() + 3 is under 256.
            fos.write(data.length() + 3);
            fos.write(0x00);
            fos.write(0x31);
            fos.write(0x50);
            fos.write(0x30);

            // The data bytes use the platform default charset, so the character count and the byte
            // count match only for single-byte characters.
            fos.write(data.getBytes());

            //Setting Level
            fos.write(0x1D);
            fos.write("(k".getBytes());
            fos.write(0x03);
            fos.write(0x00);
            fos.write(0x31);
            fos.write(0x45);
            fos.write(correctionLevel);

            //Setting module size
            fos.write(0x1D);
            fos.write("(k".getBytes());
            fos.write(0x03);
            fos.write(0x00);
            fos.write(0x31);
            fos.write(0x43);
            fos.write(modulesCount);

            //Print QR Code
            fos.write(0x1D);
            fos.write("(k".getBytes());
            fos.write(0x03);
            fos.write(0x00);
            fos.write(0x31);
            fos.write(0x51);
            fos.write(0x30);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBarcode(String data) {
        // Delegates with the fixed defaults shown for format, height, size, font and alignment.
        setBarcode(data, 0x49, 100, 2, 0, 0);
    }

    public void setBarcode(String data, int format, int height, int size, int font, int align) {
        try {
            // Each setting is the byte 0x1D, one letter and a single value byte, so every int
            // argument must fit in 0..255.
            fos.write(0x1D);
            fos.write("H".getBytes());
            fos.write(align);

            fos.write(0x1D);
            fos.write("f".getBytes());
            fos.write(font);

            fos.write(0x1D);
            fos.write("h".getBytes());
            fos.write(height);

            fos.write(0x1D);
            fos.write("w".getBytes());
            fos.write(size);

            // printing data.
            fos.write(0x1D);
            fos.write("k".getBytes());
            fos.write(format);

            // A one-byte length goes before the data and a zero byte after it, so the data must
            // stay under 256 characters.
            fos.write(data.length());
            fos.write(data.getBytes());
            fos.write(0x00);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void alignCenter(String data) {
        try {
            int len = data.length();
            if (len > length) {
                fos.write(data.getBytes());
            } else {
                int count = (length - len) / 2;
                String space = new String(new char[count]).replace("\0", " ");
                byte[] result = (space + data).getBytes();
                fos.write(result);
                // Pads the right side as well, so the row is exactly the width: width 32 and
                // "TOTAL" give 13 spaces and 18 bytes, then 14 more spaces.
                int dif = length - result.length;
                if (dif > 0) {
                    String trailingSpace = new String(new char[dif]).replace("\0", " ");
                    fos.write(trailingSpace.getBytes());
                }
            }
            printLine();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void write(String data) {
        try {
            fos.write(data.getBytes());
            // This ends the row too, so a second call cannot continue the same line.
            printLine();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void alignLeft(String data) {
        try {
            int len = data.length();
            if (len > length) {
                fos.write(data.getBytes());
            } else {
                int count = length - len;
                String space = new String(new char[count]).replace("\0", " ");
                byte[] result = (data + space).getBytes();
                fos.write(result);
            }
            printLine();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void alignRight(String data) {
        try {
            int len = data.length();
            if (len > length) {
                fos.write(data.getBytes());
            } else {
                int count = length - len;
                String space = new String(new char[count]).replace("\0", " ");
                byte[] result = (space + data).getBytes();
                fos.write(result);
            }

            printLine();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void leftRightAlign(String data1, String data2) {
        try {
            String data = data1 + " " + data2;

            int len = data.length();
            if (len < length) {
                // Same rule as PrinterUtil: a pair that fits is spread to exactly the width,
                // otherwise the two are joined by one space.
                int count = length - (data1.length() + data2.length());
                String space = new String(new char[count]).replace("\0", " ");
                data = data1 + space + data2;
            }
            fos.write(data.getBytes());
            printLine();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void smallFont() {
        try {
            String cmd = Character.toString((char) 27) + "!" + Character.toString((char) 0);
            fos.write(cmd.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void bigFont() {
        try {
            String cmd = Character.toString((char) 27) + "!" + Character.toString((char) 16);
            fos.write(cmd.getBytes());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public File getFile() {
        try {
            if (fos != null) {
                // Closing ends the stream so the file is complete; the check after it only
                // confirms the file is still on disk.
                fos.close();
            }
            if (!file.exists()) {
                Messages.toast(context, "File not found");
                return null;
            }
        } catch (IOException e) {
            // If closing fails, the error is printed and the file is still returned.
            e.printStackTrace();
        }
        return file;
    }

}
