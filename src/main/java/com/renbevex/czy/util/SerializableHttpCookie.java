/*
 * Makes an HttpCookie usable with Java serialization by writing its fields one at a time. The
 * serialized cookie is held in a final transient field, so after deserialization that field is
 * null and the rebuilt cookie goes into clientCookie. getCookie returns whichever of the two is
 * set, preferring clientCookie.
 */
package com.renbevex.czy.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpCookie;

public class SerializableHttpCookie implements Serializable {

    /**
     * Changing this value makes previously serialized cookies fail to load with
     * InvalidClassException.
     */
    public static final long serialVersionUID = 6374381323722046732L;
    public final transient HttpCookie cookie;
    public transient HttpCookie clientCookie;

    public SerializableHttpCookie(HttpCookie cookie) {
        this.cookie = cookie;
    }

    /**
     * Before serialization clientCookie is null and the original is returned; after
     * deserialization only clientCookie is set.
     */
    public HttpCookie getCookie() {
        HttpCookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    /**
     * Reads the fields in exactly the order writeObject writes them, with maxAge as a long,
     * version as an int and secure and discard as booleans. Changing the order in either method
     * breaks streams already written.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        String name = (String) in.readObject();
        String value = (String) in.readObject();
        clientCookie = new HttpCookie(name, value);
        clientCookie.setComment((String) in.readObject());
        clientCookie.setCommentURL((String) in.readObject());
        clientCookie.setDomain((String) in.readObject());
        clientCookie.setMaxAge(in.readLong());
        clientCookie.setPath((String) in.readObject());
        clientCookie.setPortlist((String) in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
        clientCookie.setDiscard(in.readBoolean());
    }


    /**
     * Needs a non-null cookie, since every field is read from it.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getCommentURL());
        out.writeObject(cookie.getDomain());
        out.writeLong(cookie.getMaxAge());
        out.writeObject(cookie.getPath());
        out.writeObject(cookie.getPortlist());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.getSecure());
        out.writeBoolean(cookie.getDiscard());
    }

}
