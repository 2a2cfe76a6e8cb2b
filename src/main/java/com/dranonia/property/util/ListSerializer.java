/*
 * Converts a List to a Base64 string with Java object serialization and back, so a list and its
 * elements can be stored as text; deserialize reverses serialize's steps in the opposite order.
 */
package com.dranonia.property.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/***
 * 序列化工具类
 */
public class ListSerializer {

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static String serialize(List list) throws IOException {
        String serStr = null;
        // 实例化一个ByteArrayOutputStream对象，用来装载序列化后的字节。
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ObjectOutputStream objectOutputStream = new ObjectOutputStream(byteArrayOutputStream);
        // Every element must be Serializable, or writeObject throws NotSerializableException.
        objectOutputStream.writeObject(list);
        // 将字节流编码成base64的字符串
        serStr = new String(Base64.encode(byteArrayOutputStream.toByteArray(), Base64.DEFAULT));
        objectOutputStream.close();
        return serStr;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static List deserialize(String str) throws IOException, ClassNotFoundException {
        // Uses the same DEFAULT flags as serialize, so a string from serialize decodes back to the
        // same bytes.
        byte[] buffer = Base64.decode(str.getBytes(), Base64.DEFAULT);
        List deserList = null;
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
        ObjectInputStream objectInputStream = new ObjectInputStream(byteArrayInputStream);
        // Throws ClassCastException if the stored object is not a List, and ClassNotFoundException
        // if a stored class is not present.
        deserList = (List) objectInputStream.readObject();
        objectInputStream.close();
        return deserList;
    }
}
