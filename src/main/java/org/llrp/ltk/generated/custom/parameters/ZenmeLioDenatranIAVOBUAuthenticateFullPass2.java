package org.llrp.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.exceptions.MissingParameterException;
import org.llrp.ltk.generated.interfaces.AccessCommandOpSpec;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * Custom LLRP parameter with one mandatory ZenmeLioDenatranIAVCommandRequest and zero or more
 * trailing Custom parameters. Subtype 136 separates it from the sibling classes that share this
 * layout.
 */
public class ZenmeLioDenatranIAVOBUAuthenticateFullPass2
        extends Custom
        implements AccessCommandOpSpec {

    private static final Logger LOGGER = Logger.getLogger(ZenmeLioDenatranIAVOBUAuthenticateFullPass2.class);

    public static final int PARAMETER_SUBTYPE = 136;

    /**
     * Fields
     */
    private ZenmeLioDenatranIAVCommandRequest zenmeLioDenatranIAVCommandRequest;
    private List<Custom> customList = new LinkedList<>();

    /**
     * Constructor to build a new ZenmeLioDenatranIAVOBUAuthenticateFullPass2
     */
    public ZenmeLioDenatranIAVOBUAuthenticateFullPass2() {
        super();

        this.vendorIdentifier = new UnsignedInteger(26554);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }

    /**
     * Constructor to build a new ZenmeLioDenatranIAVOBUAuthenticateFullPass2 from XML
     *
     * @param element Element of an XML-Document
     * @throws InvalidLLRPMessageException if mandatory Fields are not set properly
     */
    public ZenmeLioDenatranIAVOBUAuthenticateFullPass2(Element element)
            throws InvalidLLRPMessageException {
        super();

        // decodeXML does not read vendor or subtype, so both are fixed here first. The binary
        // constructors take them from the first 64 bits instead.
        this.vendorIdentifier = new UnsignedInteger(26554);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
        decodeXML(element);
    }

    /**
     * Constructor to build a new ZenmeLioDenatranIAVOBUAuthenticateFullPass2 from a (super/sub)class
     *
     * @param custom object of a (super/sub)class
     */
    public ZenmeLioDenatranIAVOBUAuthenticateFullPass2(Custom custom) {
        super();
        // Encoding and re-decoding turns any Custom with matching content into this typed class.
        // Vendor and subtype are taken from the bits, not the constants.
        this.decodeBinary(custom.encodeBinary());
    }

    /**
     * Constructor to build a new ZenmeLioDenatranIAVOBUAuthenticateFullPass2
     *
     * @param binary LLRPBitList with userdata only
     * containing a ZenmeLioDenatranIAVOBUAuthenticateFullPass2
     */
    public ZenmeLioDenatranIAVOBUAuthenticateFullPass2(LLRPBitList binary) {
        super();
        this.decodeBinary(binary);
    }

    /**
     * Encode the given values into a LLRPBitList manually
     *
     * @return LLRPBitList
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
        // The write order is vendor, subtype, command request, then the Custom list.
        // decodeBinarySpecific expects exactly this order.
        LLRPBitList resultBinary = new LLRPBitList();

        if (vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }
        resultBinary.append(vendorIdentifier.encodeBinary());

        if (parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }
        resultBinary.append(parameterSubtype.encodeBinary());

        if (zenmeLioDenatranIAVCommandRequest == null) {
            LOGGER.warn(" zenmeLioDenatranIAVCommandRequest not set");
        }
        resultBinary.append(zenmeLioDenatranIAVCommandRequest
                .encodeBinary());

        if (customList == null) {
            LOGGER.info(" customList not set");
            return resultBinary;
        }

        for (Custom value : customList) {
            resultBinary.append(value.encodeBinary());
        }

        return resultBinary;
    }

    /**
     * Encodes Object to an XML-element for an XML-Document
     *
     * @param n     The name to be used for this element
     * @param ns    Namespace
     * @return Content Object to be added to an Element
     */
    @Override
    public Content encodeXML(String n, Namespace ns) {

        // All elements are written in the zenmelio namespace, because decodeXML searches for
        // children in the namespace of its own element.
        Namespace zenmelioNamespace = Namespace.getNamespace(
                "zenmelio",
                "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
        Element result = new Element(n, zenmelioNamespace);

        if (this.zenmeLioDenatranIAVCommandRequest == null) {
            LOGGER.info("zenmeLioDenatranIAVCommandRequest not set");
            // The command request is mandatory, so XML output stops here without it.
            throw new MissingParameterException(
                    "zenmeLioDenatranIAVCommandRequest not set");
        }else{
            Content param = this.zenmeLioDenatranIAVCommandRequest.encodeXML(this.zenmeLioDenatranIAVCommandRequest.getClass().getSimpleName(), zenmelioNamespace);
            result.addContent(param);
        }

        if (this.customList == null) {
            LOGGER.info("customList not set");
        }else{
            for(Custom param:this.customList){
                // The package prefix is removed from the class name, turning
                // org.llrp.ltk.generated.parameters.Custom into "Custom", the only child name
                // decodeXML reads back into the list.
                Content child = param.encodeXML(
                        param.getClass().getName().replaceAll(param.getClass().getPackage().getName()+".", ""), zenmelioNamespace);
                result.addContent(child);
            }
        }
        return result;
    }

    /**
     * Decodes ZenmeLioDenatranIAVOBUAuthenticateFullPass2 from the binary representation
     *
     * @param binary LLRPBitList with userdata only
     */
    @Override
    protected void decodeBinarySpecific(LLRPBitList binary) {
        int currentIndex = 0;
        int fieldLength = 0;

        currentIndex = 0;
        // The vendor identifier occupies bits 0 to 31 and the subtype bits 32 to 63, so the nested
        // parameter header begins at bit 64.
        this.vendorIdentifier = new UnsignedInteger(
                binary.subList(currentIndex, UnsignedInteger.length()));
        currentIndex += UnsignedInteger.length();

        currentIndex = 0 + UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(
                binary.subList(currentIndex, UnsignedInteger.length()));
        currentIndex += UnsignedInteger.length();

        Integer length = null;
        SignedShort identifier = null;
        // A set first bit means a TV header with a 7-bit type. A clear bit means a TLV header with
        // a 10-bit type at offset 6 and a 16-bit byte length at offset 16; for example, 20 bytes
        // becomes 160 bits.
        boolean isTV = binary.get(currentIndex);

        // check if next element is not TLV encoded, else get the tv length
        if (isTV) {
            identifier = new SignedShort(
                    binary.subList(currentIndex + 1, 7));
            length = 7;
        } else {
            identifier = new SignedShort(
                    binary.subList(currentIndex + 6, 10));
            length = new UnsignedShort(binary.subList(currentIndex + 16,
                    UnsignedShort.length())).toShort();
            length = length * Byte.SIZE;
        }

        if (identifier.equals(ZenmeLioDenatranIAVCommandRequest.TYPENUM)) {
            // TV-encoded parameters have a fixed length
            if (binary.get(currentIndex)) {
                length = ZenmeLioDenatranIAVCommandRequest.length();
            }

            this.zenmeLioDenatranIAVCommandRequest = new ZenmeLioDenatranIAVCommandRequest(
                    binary.subList(currentIndex, length));
            currentIndex += length;
        } else {
            // No bits are consumed on a type mismatch, so the loop below reads the same bits as
            // Custom parameters.
            LOGGER.warn("parameter " + this.zenmeLioDenatranIAVCommandRequest
                    + " not set but it is not optional");
        }

        this.customList = new LinkedList<>();
        // Remaining bits are read as TLV Custom parameters. Each one moves the index forward by
        // its byte length times 8 until the end is reached.
        while (currentIndex < binary.length()) {
            identifier = new SignedShort(binary.subList(currentIndex + 6, 10));
            fieldLength = new UnsignedShort(
                    binary.subList(currentIndex + 16, 16)).toShort();
            length = fieldLength * Byte.SIZE;

            Custom p = new Custom(binary.subList(currentIndex, length));
            this.customList.add(p);
            currentIndex += length;


        }

    }

    /**
     * Decodes ZenmeLioDenatranIAVOBUAuthenticateFullPass2 from the given
     * DOMElement
     *
     * @param element Element of an XML-Document
     * @throws InvalidLLRPMessageException if mandatory Field are not set properly
     */
    @Override
    public void decodeXML(Element element)
            throws InvalidLLRPMessageException {

        Element child = null;
        List<Element> subElements = null;

        child = element.getChild("ZenmeLioDenatranIAVCommandRequest", element.getNamespace());

        if (child == null) {
            LOGGER.warn("ZenmeLioDenatranIAVOBUAuthenticateFullPass2 misses non optional parameter of type zenmeLioDenatranIAVCommandRequest");
            throw new MissingParameterException(
                    "ZenmeLioDenatranIAVOBUAuthenticateFullPass2 misses non optional parameter of type zenmeLioDenatranIAVCommandRequest");
        }else{
            this.zenmeLioDenatranIAVCommandRequest = new ZenmeLioDenatranIAVCommandRequest(child);
            LOGGER.info("setting parameter " + "zenmeLioDenatranIAVCommandRequest" + " for parameter ZenmeLioDenatranIAVOBUAuthenticateFullPass2");
        }

        // A fresh list replaces any earlier one. With no Custom children it stays empty rather
        // than null.
        this.customList = new LinkedList<>();
        subElements = element.getChildren("Custom", element.getNamespace());

        if (subElements == null || subElements.isEmpty()) {
            LOGGER.info("ZenmeLioDenatranIAVOBUAuthenticateFullPass2 misses non optional parameter of type customList");
        } else {
            for (Element custom : subElements) {
                this.customList.add(new Custom(
                        custom));
                LOGGER.debug("adding Custom to customList ");
            }
        }
    }

    /**
     * @param zenmeLioDenatranIAVCommandRequest the zenmeLioDenatranIAVCommandRequest to set
     */
    public void setZenmeLioDenatranIAVCommandRequest(
            ZenmeLioDenatranIAVCommandRequest zenmeLioDenatranIAVCommandRequest) {
        this.zenmeLioDenatranIAVCommandRequest = zenmeLioDenatranIAVCommandRequest;
    }

    /**
     * @param customList the customList to set
     */
    public void setCustomList(List<Custom> customList) {
        // Keeps the caller's list as is. If it is null, addToCustomList creates a new one later.
        this.customList = customList;
    }

    /**
     * @return the zenmeLioDenatranIAVCommandRequest
     */
    public ZenmeLioDenatranIAVCommandRequest getZenmeLioDenatranIAVCommandRequest() {
        return this.zenmeLioDenatranIAVCommandRequest;
    }

    /**
     * @return the customList
     */
    public List<Custom> getCustomList() {
        // Returns the internal list, so caller changes to it show up in the encoded output.
        return this.customList;
    }

    /**
     * @param value the Custom to add to the customList
     */
    public void addToCustomList(Custom value) {
        // Recreates the list if setCustomList was given null.
        if(customList == null){
            customList = new LinkedList<>();
        }
        this.customList.add(value);
    }

    /**
     * @return the length of the field
     */
    public static Integer length() {
        return 0;
    }

    @Override
    public String getName() {
        return "ZenmeLioDenatranIAVOBUAuthenticateFullPass2";
    }


}
