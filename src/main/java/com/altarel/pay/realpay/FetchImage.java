/*
 * Loads an image by name from a local directory and, when the file is missing, downloads it from a
 * base URL and saves the bytes there so later calls read the file instead. getImageBundle returns
 * raw bytes in a Bundle under "imagedata", getKycImage and getImage return decoded Bitmaps, and
 * setBitMap writes given bytes to disk. Paths are built by joining Base and the name directly, so
 * Base must end with a separator. Every method catches its exceptions and returns an empty Bundle,
 * null or false instead.
 */
package com.altarel.pay.realpay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.apache.poi.util.IOUtils;

public class FetchImage{
    int x=0;
    public Bundle getImageBundle(String InputName, String Base){
        Bundle bundle = new Bundle();
        try {
            // An empty Base skips all work and returns an empty Bundle; a null Base throws inside
            // the try and ends the same way.
            if(!Base.equalsIgnoreCase("")) {
                String FinalPath=Base+ InputName;
                // Plain concatenation: Base "/data/imgs/" and name "a.jpg" give
                // "/data/imgs/a.jpg", while Base "/data/imgs" would give "/data/imgsa.jpg".
                File f = new File(Base+ InputName);
                if(f.exists()){
                    byte [] data = new byte[(int)f.length()];
                    try {
                        InputStream ins = new BufferedInputStream(new FileInputStream(f));
                        ins.read(data, 0, data.length);
                        ins.close();
                    }
                    catch (Exception e)
                    {}
                    bundle.putByteArray("imagedata", data);
                }
                else {
                    // The remote address is VoltStorage.getUrlkycimages() with the name appended.
                    String Myurl = VoltStorage.getUrlkycimages() + InputName;
                    InputStream in = new URL(Myurl).openConnection().getInputStream();
                    byte[] data = IOUtils.toByteArray(in);
                    in.close();
                    // The Base directory must already exist; otherwise createNewFile throws, the
                    // outer catch runs and the Bundle comes back empty.
                    f.createNewFile();
                    FileOutputStream fos = new FileOutputStream(f);
                    fos.write(data, 0, data.length);
                    fos.close();
                    // The saved file is read back, so the Bundle holds the bytes as stored on
                    // disk.
                    f = new File(FinalPath);
                    if(f.exists())
                    {
                        byte [] data2 = new byte[(int)f.length()];
                        try {
                            InputStream ins = new BufferedInputStream(new FileInputStream(f));
                            DataInputStream dis = new DataInputStream(ins);
                            // readFully fills the whole array or throws EOFException if the file
                            // is shorter.
                            dis.readFully(data2);
                            dis.close();
                            ins.close();
                        }
                        catch (Exception e)
                        {}
                        bundle.putByteArray("imagedata", data2);
                    }
                }
            }
        } catch (Exception e) {

        }
        return bundle;
    }

    /**
     * Replaces the file at Base+Name with data and returns true only when the file exists after
     * the write; any exception, including null data, returns false.
     */
    public boolean setBitMap(byte [] data, String Name, String Base){
        boolean Returned=false;
        try {
            File f1 = new File(Base+ Name);
            if(f1.exists()){
                f1.delete();
            }
            FileOutputStream fos = new FileOutputStream(Base+ Name);
            fos.write(data, 0, data.length);
            fos.close();

            f1 = new File(Base+ Name);
            Returned=f1.exists();
        } catch (Exception e) {

        }
        return Returned;
    }

    /**
     * Same lookup as getImageBundle but returns a decoded Bitmap; decodeFile gives null when the
     * file is not a decodable image.
     */
    public Bitmap getKycImage(String Name, String Base){
        Bitmap myBitmap = null;
        try {
            if(!Base.equalsIgnoreCase("")) {
                String FullPath=Base+ Name;
                File f = new File(Base+ Name);
                if(f.exists()){
                    myBitmap = BitmapFactory.decodeFile(new File(f.getAbsolutePath()).getAbsolutePath(), new BitmapFactory.Options());
                }
                else {
                    String Myurl = VoltStorage.getUrlkycimages() + Name;
                    InputStream in = new URL(Myurl).openConnection().getInputStream();
                    byte[] data = IOUtils.toByteArray(in);
                    in.close();
                    // The bitmap is decoded from memory first, so if the write below throws, the
                    // catch keeps this in-memory bitmap as the result.
                    myBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                    FileOutputStream fos = new FileOutputStream(FullPath);
                    fos.write(data, 0, data.length);
                    fos.close();
                    f = new File(FullPath);
                    if(f.exists())
                    {
                        // When the write succeeds, the bitmap decoded from the saved file replaces
                        // the in-memory one.
                        myBitmap = BitmapFactory.decodeFile(new File(f.getAbsolutePath()).getAbsolutePath(), new BitmapFactory.Options());                    }
                }
            }
        } catch (Exception e) {

        }
        return myBitmap;
    }

    /**
     * Like getKycImage, but the remote base comes from URLBase and nothing is decoded before the
     * write, so a failed write returns null.
     */
    public Bitmap getImage(String Name, String Base, String URLBase){
        Bitmap myBitmap = null;
        try {
            if(!Base.equalsIgnoreCase("")) {
                String FullPath=Base+ Name;
                File f = new File(Base+ Name);
                if(f.exists()){

                    myBitmap = BitmapFactory.decodeFile(new File(f.getAbsolutePath()).getAbsolutePath(), new BitmapFactory.Options());
                }
                else {
                    String Myurl =URLBase + Name;
                    InputStream in = new URL(Myurl).openConnection().getInputStream();
                    byte[] data = IOUtils.toByteArray(in);
                    in.close();
                    FileOutputStream fos = new FileOutputStream(FullPath);
                    fos.write(data, 0, data.length);
                    fos.close();
                    f = new File(FullPath);
                    if(f.exists())
                    {
                        myBitmap = BitmapFactory.decodeFile(new File(f.getAbsolutePath()).getAbsolutePath(), new BitmapFactory.Options());
                    }
                }
            }
        } catch (Exception e) {

        }
        return myBitmap;
    }
}
