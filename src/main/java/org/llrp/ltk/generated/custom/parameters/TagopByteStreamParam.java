/*
 * Models a vendor-specific Custom parameter carrying a variable-length byte array, byteStream,
 * followed by optional nested Custom parameters, and converts it to and from binary and XML. The
 * binary encoder writes vendor identifier, subtype, the byte array in its own encoding and then
 * each nested parameter. The decoder has to work out how many bits the array occupies from a
 * leading count and skip padding to a byte boundary before it can find the nested parameters. The
 * no-argument and XML constructors preset subtype 217 and the vendor identifier; the Custom and
 * bit-list constructors read both from the bits.
 */
package org.llrp.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedByteArray;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class TagopByteStreamParam extends Custom {
    /**
     * Must match the subtype the constructors assign.
     */
    public static final int PARAMETER_SUBTYPE = 217;
    private static final Logger LOGGER = Logger.getLogger(TagopByteStreamParam.class);
    /**
     * UnsignedByteArray Field
     */
    protected UnsignedByteArray byteStream;
    /**
     * Nested parameters in wire order; decoding always replaces it, and a null value means both
     * encoders emit none.
     */
    private List<Custom> customList = new LinkedList<Custom>();

    public TagopByteStreamParam() {
        vendorIdentifier = new UnsignedInteger(26554);
        parameterSubtype = new UnsignedInteger(217);
    }


    public TagopByteStreamParam(Element element)
            throws InvalidLLRPMessageException {
        vendorIdentifier = new UnsignedInteger(26554);
        parameterSubtype = new UnsignedInteger(217);
        decodeXML(element);
    }

    /**
     * Encodes the given Custom and decodes the result, so the typed object gets its header fields
     * and byte array from those bits.
     */
    public TagopByteStreamParam(Custom custom) {
        decodeBinary(custom.encodeBinary());
    }

    /**
     * The header fields are taken from the first bits of the list rather than preset.
     */
    public TagopByteStreamParam(LLRPBitList binList) {
        decodeBinary(binList);
    }

    /**
     * Encode to binary format
     */
    public LLRPBitList encodeBinarySpecific() {

        LLRPBitList bitList = new LLRPBitList();

        if (vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }
        bitList.append(vendorIdentifier.encodeBinary());

        if (parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }
        bitList.append(parameterSubtype.encodeBinary());


        if (byteStream == null) {
            LOGGER.warn(" byteStream not set");
        }
        bitList.append(byteStream.encodeBinary());

        // With a null list the output ends after the byte array, the same as with an empty list.
        if (customList == null) {
            LOGGER.info(" customList not set");
            return bitList;
        }
        for (Custom param : customList) {
            bitList.append(param.encodeBinary());
        }

        return bitList;
    }


    /**
     * Always uses the fixed extension namespace, ignoring the argument. A null byteStream throws
     * MissingParameterException before any child is added.
     */
    public Content encodeXML(String name, Namespace namespace) {
        Namespace ns = Namespace.getNamespace("zenmelio",
                "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
        Element element = new Element(name, ns);

        if (this.byteStream == null) {
            LOGGER.warn(" byteStream not set");
            throw new MissingParameterException(" byteStream not set");
        }
        element.addContent(this.byteStream.encodeXML("ByteStream", ns));


        if (this.customList == null) {
            LOGGER.info("customList not set");
        } else {

            for (Custom param : this.customList) {
                // Uses the class name with its package prefix removed as the element name, so a
                // plain Custom is written as Custom.
                Content content = param.encodeXML(param.getClass().getName().replaceAll(param.getClass().getPackage().getName() + ".", ""), ns);
                element.addContent(content);
            }
        }

        return element;
    }

    /**
     * Decode from binary format
     */
    protected void decodeBinarySpecific(LLRPBitList binList) {

        // Offsets count bits from the start of the list; the two header fields are read first at
        // their fixed length.
        int offset = 0;

        vendorIdentifier = new UnsignedInteger(binList.subList(offset, UnsignedInteger.length()));
        offset += UnsignedInteger.length();

        parameterSubtype = new UnsignedInteger(binList.subList(offset, UnsignedInteger.length()));
        offset += UnsignedInteger.length();


        // Reads the element count that prefixes the array without advancing offset, because the
        // array sublist below starts at the same position and includes the count.
        org.llrp.ltk.types.UnsignedShort byteStreamCount =
                new org.llrp.ltk.types.UnsignedShort(binList.subList(offset, UnsignedShort.length()));
        // Total bits for the array equal count times the per-element length plus the count field;
        // with a 16-bit count of 3 and 8-bit elements that is 3*8+16 = 40 bits.
        int byteStreamLength = byteStreamCount.toShort() * UnsignedByteArray.length() + UnsignedShort.length();
        byteStream = new UnsignedByteArray(binList.subList(offset, byteStreamLength));
        offset += byteStreamLength;
        // if the size is not divisible by 8, add the offset to round it:
        int byteStreamOffset = byteStreamLength % 8;
        // Skips padding to the next multiple of 8: a length of 42 leaves remainder 2, so offset
        // moves 6 more, to 48.
        if (byteStreamOffset > 0) offset += 8 - byteStreamOffset;

        customList = new LinkedList<Custom>();
        // Bits after the byte array and its padding are parsed as nested Custom parameters.
        while (offset < binList.length()) {
            SignedShort type = new SignedShort(binList.subList(offset + 6, 6 + 4));
            // Each nested parameter stores its length in bytes 16 bits in; multiplying by 8 gives
            // the bits to cut and skip.
            UnsignedShort length = new UnsignedShort(binList.subList(offset + 16, 16));
            int llength = length.toShort() * 8;
            // Stops a zero or negative length from leaving offset in place and looping without
            // end.
            if (llength <= 0) {
                throw new IllegalArgumentException("invalid Custom parameter length " + llength);
            }

            customList.add(new Custom(binList.subList(offset, llength)));
            offset += llength;
        }
    }


    public void decodeXML(Element element)
            throws InvalidLLRPMessageException {


        // ByteStream is optional on read; without it the field stays null and encodeXML later
        // throws.
        Element byteStreamElement = element.getChild("ByteStream", element.getNamespace());
        if (byteStreamElement != null) {
            this.byteStream = new org.llrp.ltk.types.UnsignedByteArray(byteStreamElement);
        }


        // Discards earlier nested parameters and collects only children named Custom in the
        // element's namespace; none found is only logged.
        customList = new LinkedList<Custom>();
        List<Element> customElemList = element.getChildren("Custom", element.getNamespace());
        if ((customElemList != null) && (!customElemList.isEmpty())) {
            for (Element customElem : customElemList) {
                Custom param = new Custom(customElem);
                customList.add(param);
                LOGGER.debug("adding Custom to customList ");
            }
        } else {
            LOGGER.info("TagopByteStreamParam misses non optional parameter of type customList");
        }
    }


    public void setByteStream(UnsignedByteArray byteStream) {
        this.byteStream = byteStream;
    }


    public void setCustomList(List<Custom> customList) {
        this.customList = customList;
    }

    public UnsignedByteArray getByteStream() {
        return byteStream;
    }


    public List<Custom> getCustomList() {
        return customList;
    }

    /**
     * Recreates the list if it was set to null, so adding always has a list to add to.
     */
    public void addToCustomList(Custom val) {
        if (this.customList == null) {
            this.customList = new LinkedList<Custom>();
        }
        this.customList.add(val);
    }


    public static Integer length() {
        return 0;
    }


    public String getName() {
        return "TagopByteStreamParam";
    }



}
