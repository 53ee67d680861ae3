// Stand-in for the ksoap2 library: writes bodyOut as a SOAP 1.1 envelope and reads the reply body into bodyIn.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        SoapObject body = (SoapObject) bodyIn;
        return body == null || body.getPropertyCount() == 0 ? null : body.getProperty(0);
    }

    public void write(XmlSerializer xw) throws IOException {
        xw.setPrefix("i", xsi);
        xw.setPrefix("d", xsd);
        xw.setPrefix("c", enc);
        xw.setPrefix("v", env);
        xw.startTag(env, "Envelope");
        xw.startTag(env, "Header");
        xw.endTag(env, "Header");
        xw.startTag(env, "Body");
        SoapObject body = (SoapObject) bodyOut;
        if (dotNet) {
            xw.setPrefix("", body.getNamespace());
            xw.startTag(body.getNamespace(), body.getName());
        } else {
            xw.setPrefix("n0", body.getNamespace());
            xw.startTag(body.getNamespace(), body.getName());
        }
        xw.attribute("", "id", "o0");
        xw.attribute(enc, "root", "1");
        writeProperties(xw, body);
        xw.endTag(body.getNamespace(), body.getName());
        xw.endTag(env, "Body");
        xw.endTag(env, "Envelope");
    }

    private void writeProperties(XmlSerializer xw, SoapObject obj) throws IOException {
        String ns = dotNet ? obj.getNamespace() : "";
        for (int i = 0; i < obj.getPropertyCount(); i++) {
            String name = obj.propertyNames.get(i);
            Object value = obj.propertyValues.get(i);
            xw.startTag(ns, name);
            if (value == null) {
                // Nulls are always marked xsi:nil, whereas ksoap2 writes xsi:null below VER12 and
                // xsi:nil only from VER12.
                xw.attribute(xsi, "nil", "true");
            } else if (value instanceof SoapObject) {
                writeProperties(xw, (SoapObject) value);
            } else {
                xw.attribute(xsi, "type", "d:" + xsdType(value));
                xw.text(value.toString());
            }
            xw.endTag(ns, name);
        }
    }

    private static String xsdType(Object value) {
        if (value instanceof Integer) return "int";
        if (value instanceof Long) return "long";
        if (value instanceof Boolean) return "boolean";
        // Double and Float are written as d:double and d:float, and any other type as d:string;
        // ksoap2 throws "Cannot serialize" for these unless a marshal is registered.
        if (value instanceof Double) return "double";
        if (value instanceof Float) return "float";
        return "string";
    }

    /** Reads a whole envelope; the parser must be namespace aware and before the document start. */
    public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        parser.nextTag();
        parser.require(XmlPullParser.START_TAG, env, "Envelope");
        parser.nextTag();
        if (parser.getName().equals("Header")) {
            skip(parser);
            parser.nextTag();
        }
        parser.require(XmlPullParser.START_TAG, env, "Body");
        parser.nextTag();
        if (parser.getEventType() == XmlPullParser.END_TAG) {
            bodyIn = null;
            return;
        }
        if (env.equals(parser.getNamespace()) && "Fault".equals(parser.getName())) {
            bodyIn = readFault(parser);
        } else {
            bodyIn = readObject(parser);
        }
    }

    private SoapObject readObject(XmlPullParser parser) throws IOException, XmlPullParserException {
        SoapObject obj = new SoapObject(parser.getNamespace(), parser.getName());
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // Only xsi:nil is read as null here, while ksoap2 also takes xsi:null.
            boolean nil = "true".equals(parser.getAttributeValue(xsi, "nil"));
            StringBuilder text = new StringBuilder();
            SoapObject child = null;
            while (parser.next() != XmlPullParser.END_TAG) {
                if (parser.getEventType() == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (parser.getEventType() == XmlPullParser.START_TAG) {
                    if (child == null) {
                        child = new SoapObject(parser.getNamespace(), name);
                    }
                    SoapObject grandChild = readObject(parser);
                    child.addProperty(grandChild.getName(), grandChild.getPropertyCount() == 0 ? "" : grandChild);
                }
            }
            obj.addProperty(name, child != null ? child : nil ? null : text.toString());
        }
        return obj;
    }

    private SoapFault readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
        String code = null, string = null, actor = null;
        while (parser.nextTag() != XmlPullParser.END_TAG) {
            String name = parser.getName();
            // The detail element is skipped, so the fault keeps no detail, where ksoap2 reads it
            // into the fault's detail node.
            if ("detail".equals(name)) {
                skip(parser);
                continue;
            }
            String text = parser.nextText();
            if ("faultcode".equals(name)) code = text;
            else if ("faultstring".equals(name)) string = text;
            else if ("faultactor".equals(name)) actor = text;
        }
        return new SoapFault(code, string, actor);
    }

    private static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        int depth = 1;
        while (depth > 0) {
            int event = parser.next();
            if (event == XmlPullParser.START_TAG) depth++;
            else if (event == XmlPullParser.END_TAG) depth--;
        }
    }
}
