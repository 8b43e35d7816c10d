/*
 * Models a vendor-specific Custom parameter that carries one UnsignedInteger value, ontimeParam,
 * followed by any number of nested Custom parameters, and converts it to and from binary and XML.
 * The binary encoder writes vendor identifier, subtype, ontimeParam, then each nested Custom in
 * list order. decodeBinarySpecific reads the fields back in exactly that order, so the two methods
 * must change together. The no-argument and XML constructors preset the vendor identifier and
 * subtype 166, while the Custom and bit-list constructors take both from the decoded bits.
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
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class RegulatoryOntime extends Custom {
    /**
     * Same subtype the constructors store in parameterSubtype; the two must stay equal.
     */
    public static final int PARAMETER_SUBTYPE = 166;
    private static final Logger LOGGER = Logger.getLogger(RegulatoryOntime.class);
    /**
     * UnsignedInteger Field
     */
    protected UnsignedInteger ontimeParam;
    /**
     * Starts empty, so a new object encodes no nested parameters. Both decode methods replace it,
     * and setCustomList may make it null, which both encoders treat as having no nested
     * parameters.
     */
    private List<Custom> customList = new LinkedList<Custom>();

    public RegulatoryOntime() {
        vendorIdentifier = new UnsignedInteger(26554);
        parameterSubtype = new UnsignedInteger(166);
    }


    public RegulatoryOntime(Element element)
            throws InvalidLLRPMessageException {
        vendorIdentifier = new UnsignedInteger(26554);
        parameterSubtype = new UnsignedInteger(166);
        decodeXML(element);
    }

    /**
     * Round-trips the given Custom through its own binary form, so vendor identifier and subtype
     * come from those bits rather than being preset; this is how a generic Custom becomes this
     * typed parameter.
     */
    public RegulatoryOntime(Custom custom) {
        decodeBinary(custom.encodeBinary());
    }

    /**
     * Nothing is preset before decoding, so every field, the header values included, comes from
     * the bits.
     */
    public RegulatoryOntime(LLRPBitList binList) {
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


        if (ontimeParam == null) {
            LOGGER.warn(" ontimeParam not set");
        }
        bitList.append(ontimeParam.encodeBinary());

        // A null list ends the output right after ontimeParam, giving the same bits as an empty
        // list.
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
     * The element takes the caller's name but always the fixed extension namespace; the namespace
     * argument is ignored. A missing ontimeParam aborts here with MissingParameterException, while
     * the binary encoder only logs it.
     */
    public Content encodeXML(String name, Namespace namespace) {
        Namespace ns = Namespace.getNamespace("zenmelio",
                "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
        Element element = new Element(name, ns);

        if (this.ontimeParam == null) {
            LOGGER.warn(" ontimeParam not set");
            throw new MissingParameterException(" ontimeParam not set");
        }
        element.addContent(this.ontimeParam.encodeXML("OntimeParam", ns));


        if (this.customList == null) {
            LOGGER.info("customList not set");
        } else {

            for (Custom param : this.customList) {
                // Names each nested element after its class with the package prefix stripped, so a
                // plain Custom becomes an element named Custom, the name decodeXML looks for.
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

        // Fields sit back to back from bit 0, and each read advances offset by that type's fixed
        // length.
        int offset = 0;

        vendorIdentifier = new UnsignedInteger(binList.subList(offset, UnsignedInteger.length()));
        offset += UnsignedInteger.length();

        parameterSubtype = new UnsignedInteger(binList.subList(offset, UnsignedInteger.length()));
        offset += UnsignedInteger.length();


        ontimeParam = new UnsignedInteger(binList.subList(offset, UnsignedInteger.length()));
        offset += UnsignedInteger.length();


        customList = new LinkedList<Custom>();
        // All bits left after ontimeParam are read as a run of nested Custom parameters.
        while (offset < binList.length()) {
            SignedShort type = new SignedShort(binList.subList(offset + 6, 6 + 4));
            // The 16 bits starting 16 bits into each nested parameter hold its length in bytes.
            // Multiplying by 8 gives its size in bits, for example 16 bytes span 128 bits.
            UnsignedShort length = new UnsignedShort(binList.subList(offset + 16, 16));
            int llength = length.toShort() * 8;
            // A zero length would leave offset unchanged and the loop would never end, so
            // non-positive lengths are rejected.
            if (llength <= 0) {
                throw new IllegalArgumentException("invalid Custom parameter length " + llength);
            }

            customList.add(new Custom(binList.subList(offset, llength)));
            offset += llength;
        }
    }


    public void decodeXML(Element element)
            throws InvalidLLRPMessageException {


        // A missing OntimeParam child leaves the field as it was, which is null for an object
        // built by the XML constructor, so a later encodeXML would throw.
        Element ontimeParamElement = element.getChild("OntimeParam", element.getNamespace());
        if (ontimeParamElement != null) {
            this.ontimeParam = new org.llrp.ltk.types.UnsignedInteger(ontimeParamElement);
        }


        // Earlier nested parameters are discarded. Only children named Custom in the element's own
        // namespace are read, and finding none just logs.
        customList = new LinkedList<Custom>();
        List<Element> customElemList = element.getChildren("Custom", element.getNamespace());
        if ((customElemList != null) && (!customElemList.isEmpty())) {
            for (Element customElem : customElemList) {
                Custom param = new Custom(customElem);
                customList.add(param);
                LOGGER.debug("adding Custom to customList ");
            }
        } else {
            LOGGER.info("RegulatoryOntime misses non optional parameter of type customList");
        }
    }


    public void setOntimeParam(UnsignedInteger ontimeParam) {
        this.ontimeParam = ontimeParam;
    }


    public void setCustomList(List<Custom> customList) {
        this.customList = customList;
    }

    public UnsignedInteger getOntimeParam() {
        return ontimeParam;
    }

    public List<Custom> getCustomList() {
        return customList;
    }

    /**
     * Recreates the list if setCustomList left it null, so adding never fails on a null list.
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
        return "RegulatoryOntime";
    }



}
