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
 * Custom LLRP parameter carrying one mandatory ZenmeLioDenatranIAVCommandRequest and any number
 * of trailing Custom parameters. Subtype 132 distinguishes it from the sibling classes with the
 * same fields.
 */
public class ZenmeLioDenatranIAVOBUAuthenticateID
        extends Custom
        implements AccessCommandOpSpec {

    private static final Logger LOGGER = Logger.getLogger(ZenmeLioDenatranIAVOBUAuthenticateID.class);

    public static final int PARAMETER_SUBTYPE = 132;

    /**
     * Fields
     */
    private ZenmeLioDenatranIAVCommandRequest zenmeLioDenatranIAVCommandRequest;
    private List<Custom> customList = new LinkedList<>();

    /**
     * Constructor to build a new ZenmeLioDenatranIAVOBUAuthenticateID
     */
    public ZenmeLioDenatranIAVOBUAuthenticateID() {
        super();

        this.vendorIdentifier = new UnsignedInteger(26554);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }

    /**
     * Constructor to build a new ZenmeLioDenatranIAVOBUAuthenticateID from XML
     *
     * @param element Element of an XML-Document
     * @throws InvalidLLRPMessageException if mandatory Fields are not set properly
     */
    public ZenmeLioDenatranIAVOBUAuthenticateID(Element element)
            throws InvalidLLRPMessageException {
        super();

        // Vendor and subtype are set before decodeXML because it never reads them. Binary decoding
        // takes both from the first 64 bits instead.
        this.vendorIdentifier = new UnsignedInteger(26554);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
        decodeXML(element);
    }

    /**
     * Constructor to build a new ZenmeLioDenatranIAVOBUAuthenticateID from a (super/sub)class
     *
     * @param custom object of a (super/sub)class
     */
    public ZenmeLioDenatranIAVOBUAuthenticateID(Custom custom) {
        super();
        // Re-decoding the encoded bits gives a typed object from any Custom with matching content.
        // Vendor and subtype come from those bits.
        this.decodeBinary(custom.encodeBinary());
    }

    /**
     * Constructor to build a new ZenmeLioDenatranIAVOBUAuthenticateID
     *
     * @param binary LLRPBitList with userdata only
     * containing a ZenmeLioDenatranIAVOBUAuthenticateID
     */
    public ZenmeLioDenatranIAVOBUAuthenticateID(LLRPBitList binary) {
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
        // Fields are written as vendor, subtype, command request, then the Custom list, the same
        // order decodeBinarySpecific reads them.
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

        // Children share the zenmelio namespace with this element, because decodeXML looks them
        // up in its element's own namespace.
        Namespace zenmelioNamespace = Namespace.getNamespace(
                "zenmelio",
                "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
        Element result = new Element(n, zenmelioNamespace);

        if (this.zenmeLioDenatranIAVCommandRequest == null) {
            LOGGER.info("zenmeLioDenatranIAVCommandRequest not set");
            // The command request is mandatory, so XML output is refused without it.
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
                // Dropping the package from the class name turns
                // org.llrp.ltk.generated.parameters.Custom into "Custom", the only child name
                // decodeXML collects into the list.
                Content child = param.encodeXML(
                        param.getClass().getName().replaceAll(param.getClass().getPackage().getName()+".", ""), zenmelioNamespace);
                result.addContent(child);
            }
        }
        return result;
    }

    /**
     * Decodes ZenmeLioDenatranIAVOBUAuthenticateID from the binary representation
     *
     * @param binary LLRPBitList with userdata only
     */
    @Override
    protected void decodeBinarySpecific(LLRPBitList binary) {
        int currentIndex = 0;
        int fieldLength = 0;

        currentIndex = 0;
        // Bits 0 to 31 are the vendor identifier and bits 32 to 63 the subtype, so the nested
        // header starts at bit 64.
        this.vendorIdentifier = new UnsignedInteger(
                binary.subList(currentIndex, UnsignedInteger.length()));
        currentIndex += UnsignedInteger.length();

        currentIndex = 0 + UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(
                binary.subList(currentIndex, UnsignedInteger.length()));
        currentIndex += UnsignedInteger.length();

        Integer length = null;
        SignedShort identifier = null;
        // A set first bit marks a TV header with a 7-bit type. Otherwise it is TLV, with a 10-bit
        // type at offset 6 and a 16-bit byte length at offset 16; for example, 8 bytes becomes 64
        // bits.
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
            // On a type mismatch nothing is consumed, and the loop below reads those bits as
            // Custom parameters.
            LOGGER.warn("parameter " + this.zenmeLioDenatranIAVCommandRequest
                    + " not set but it is not optional");
        }

        this.customList = new LinkedList<>();
        // Each remaining TLV parameter becomes a Custom, and the index advances by its byte length
        // times 8 until the end of the list.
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
     * Decodes ZenmeLioDenatranIAVOBUAuthenticateID from the given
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
            LOGGER.warn("ZenmeLioDenatranIAVOBUAuthenticateID misses non optional parameter of type zenmeLioDenatranIAVCommandRequest");
            throw new MissingParameterException(
                    "ZenmeLioDenatranIAVOBUAuthenticateID misses non optional parameter of type zenmeLioDenatranIAVCommandRequest");
        }else{
            this.zenmeLioDenatranIAVCommandRequest = new ZenmeLioDenatranIAVCommandRequest(child);
            LOGGER.info("setting parameter " + "zenmeLioDenatranIAVCommandRequest" + " for parameter ZenmeLioDenatranIAVOBUAuthenticateID");
        }

        // Earlier entries are discarded. Without Custom children the list is left empty, never
        // null.
        this.customList = new LinkedList<>();
        subElements = element.getChildren("Custom", element.getNamespace());

        if (subElements == null || subElements.isEmpty()) {
            LOGGER.info("ZenmeLioDenatranIAVOBUAuthenticateID misses non optional parameter of type customList");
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
        // Stores the caller's list directly. Null is allowed, and addToCustomList recreates a list
        // later.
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
        // Returns the live list, so the caller's edits to it are encoded.
        return this.customList;
    }

    /**
     * @param value the Custom to add to the customList
     */
    public void addToCustomList(Custom value) {
        // Recreates the list after setCustomList was given null.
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
        return "ZenmeLioDenatranIAVOBUAuthenticateID";
    }


}
