package com.quariro.mobile.crypt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import com.quariro.mobile.data.MIDReaderProfile;
import com.quariro.mobile.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;

public class CryptoBase64 extends CryptoManager{

    public CryptoBase64(Context context){
    }

    @Override
    public void destroy() {
    }

    @Override
    public byte[] getEncryptMem(byte[] source) {
        return encodeMem(source);
    }

    @Override
    public byte[] getDecryptoMem(byte[] encData) {
        return decodeMem(encData);
    }

    @Override
    public String getDecryptoString(byte[] encData) {
        return decodeUtf16(decodeMem(encData));
    }


    private String encodeBase64(byte[] byteData){
        return Base64.encodeToString(byteData, Base64.DEFAULT);
    }

    private String encodeString(String plainText) {
        byte[] utf8Byte = null;
        try{
            utf8Byte = plainText.getBytes("UTF-8");
        }catch(Exception e){
            if(MIDReaderProfile.getInstance().DEBUGABLE){
                e.printStackTrace();
            } else {
                CommonUtils.log("e", "error 2");
            }
        }

        return encodeBase64(utf8Byte);
    }

    private byte[] decodeMem(byte[] encData){
        return Base64.decode(encData, Base64.DEFAULT);
    }

    private String decodeUtf16(byte[] encData){
        String result = "null";
        try{
            result =  new String(encData, "UTF-16LE").replaceAll("\u0000", ""); // utf-16LE : 1 글자가 2byte
        } catch(Exception e){
            if(MIDReaderProfile.getInstance().DEBUGABLE){
                e.printStackTrace();
            } else {
                CommonUtils.log("e", "error 1");
            }
        }

        return result;
    }


    private byte[] encodeMem(byte[] utf8){
        return Base64.encode(utf8, Base64.DEFAULT);
    }

    private String decodeBase64(String encData){
        return new String(Base64.decode(encData.getBytes(), Base64.DEFAULT));
    }




    //////////////////////////////////////////////////////////////////////////////
    // Bitmap Encode/Decode
    //////////////////////////////////////////////////////////////////////////////

    private byte[] encodeBitmap(Bitmap bitmap, Bitmap.CompressFormat format){
        ByteArrayOutputStream os = new WeakReference<ByteArrayOutputStream>(
                new ByteArrayOutputStream()).get();
        bitmap.compress(format, 100, os);
        if(os == null) return new byte[0];
        return encodeMem(os.toByteArray());
    }

    private byte[] toJpegBytes(Bitmap bitmap){
        return encodeBitmap(bitmap, Bitmap.CompressFormat.JPEG);
    }

    private Bitmap decodeBitmap(byte[] encData, Bitmap.CompressFormat format){
        byte[] decoBytes = decodeMem(encData);
        return BitmapFactory.decodeByteArray(decoBytes, 0, decoBytes.length);
    }
    private Bitmap decodeJpeg(byte[] encData){
        return decodeBitmap(encData, Bitmap.CompressFormat.JPEG);
    }
}
