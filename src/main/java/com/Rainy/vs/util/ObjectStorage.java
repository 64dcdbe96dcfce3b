/*
 * Saves one object with Java serialization to a file in the app's private storage and reads it
 * back by the same file name. Every exception is logged through ErrorLogger and none reaches the
 * caller.
 */
package com.Rainy.vs.util;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import app.ad.ErrorLogger;

public class ObjectStorage {
    public static void saveObject(Context context, String fileName, Object object) {
        FileOutputStream fileOutputStream = null;
        ObjectOutputStream objectOutputStream = null;
        try {
            // MODE_PRIVATE replaces any earlier file with this name. The object, and everything it
            // references, must be Serializable or writeObject throws and the failure is only
            // logged.
            fileOutputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(object);
        } catch (Exception e) {
            ErrorLogger.logException(e);
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    ErrorLogger.logException(e);
                }
            }
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    ErrorLogger.logException(e);
                }
            }
        }
    }

    public static Object loadObject(Context context, String fileName) {
        // Returns null without opening anything when the file does not exist.
        if (context.getFileStreamPath(fileName).exists()) {
            FileInputStream fileInputStream = null;
            ObjectInputStream objectInputStream = null;
            Object object = null;
            try {
                fileInputStream = context.openFileInput(fileName);
                objectInputStream = new ObjectInputStream(fileInputStream);
                object = objectInputStream.readObject();
            } catch (Exception e) {
                ErrorLogger.logException(e);
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        ErrorLogger.logException(e);
                    }
                }
                if (objectInputStream != null) {
                    try {
                        objectInputStream.close();
                    } catch (IOException e) {
                        ErrorLogger.logException(e);
                    }
                }
            }
            // Holds null if opening, deserializing or finding the class failed, so callers cannot
            // tell a failed read from a missing file and must cast the result themselves.
            return object;
        }
        return null;
    }

}
