/*
 * Represents a vendor-specific LLRP custom parameter that carries a one-byte region identifier
 * followed by any number of nested Custom parameters, converting it between the LTK binary
 * bit-list form and a JDOM XML element. Constructors either fix the vendor identifier and subtype
 * and then optionally read XML, or take everything, identifier and subtype included, from bits
 * through the inherited decodeBinary. Binary encoding and decoding use the same order: vendor
 * identifier, subtype, regionID, then list entries until the input ends. XML encoding requires
 * regionID, while XML decoding leaves it unchanged when absent.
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
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * Custom Parameter holding the region configuration
 */
public class ZenmeLioRegionConfiguration extends Custom {

      //Get logger for this class.    
    private static final Logger LOGGER = Logger.getLogger(ZenmeLioRegionConfiguration.class);

	/**
	 * Subtype assigned by the no-argument and XML constructors; binary constructors read it from
	 * the input.
	 */
	public static final int PARAMETER_SUBTYPE = 5;

    /**
     * Written in the binary payload right after the subtype, and required by encodeXML, which
     * throws when it is null.
     */
    protected UnsignedByte regionID;
    /**
     * Nested parameters in insertion order, written after regionID; setCustomList may replace it
     * with null, which both encoders tolerate.
     */
    private List<Custom> customList = new LinkedList<Custom>();
    

    public ZenmeLioRegionConfiguration(){
        this.vendorIdentifier = new UnsignedInteger(26554);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }
    /**
     * Constructs a ZenmeLioRegionConfiguration from an XML Element.
     *
     * @see Custom#Custom(Element)
     */
    public ZenmeLioRegionConfiguration(Element element) throws InvalidLLRPMessageException {
        this.vendorIdentifier = new UnsignedInteger(26554);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
        // decodeXML reads only RegionID and the Custom children, so vendor identifier and subtype
        // must be set here first.
        this.decodeXML(element);
    }


    /**
     * Constructs a ZenmeLioRegionConfiguration by decoding the binary form
     * of a generic Custom parameter.
     *
     * @see Custom#Custom(LLRPBitList)
     */

    public ZenmeLioRegionConfiguration(Custom custom) {

        // Re-encodes the generic parameter to bits and decodes them here so the payload is split
        // into regionID and typed list entries.
        this.decodeBinary(custom.encodeBinary());
    }

    public ZenmeLioRegionConfiguration(LLRPBitList list) {
        this.decodeBinary(list);
    }


    /**
     * Payload order is vendor identifier, subtype, regionID, then each list entry; a null
     * customList ends the payload after regionID.
     */
    public LLRPBitList encodeBinarySpecific() {

        LLRPBitList resultBinary = new LLRPBitList();

        if (vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");

        }

        resultBinary.append(this.vendorIdentifier.encodeBinary());
        if (parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");

        }

        resultBinary.append(this.parameterSubtype.encodeBinary());


        if (regionID == null) {
            LOGGER.warn(" regionID not set");

        }


        resultBinary.append(this.regionID.encodeBinary());


        if (customList == null) {
            LOGGER.info(" customList not set");
            return resultBinary;

        }
        for (Custom listItem : customList) {
            resultBinary.append(listItem.encodeBinary());
        }
        return resultBinary;
    }

    /**
     * Returns an XML representation of this message encoded into an JDOM
     * Element.
     */
    public Content encodeXML(String elementName, Namespace namespace) {
    	// Every output element uses this fixed extension namespace rather than the namespace
    	// argument.
    	Namespace extensionNamespace = Namespace.getNamespace("zenmelio", "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
        
    	Element result = new Element(elementName, extensionNamespace);

        if (this.regionID == null) {
            LOGGER.warn(" regionID not set");
            // Unlike a missing customList, which is only logged, a missing regionID makes XML
            // encoding fail.
            throw new MissingParameterException(" regionID not set");

        }

        result.addContent(this.regionID.encodeXML("RegionID", extensionNamespace));
        if (customList == null) {
            LOGGER.info("customList not set");

        } else {
            for (Custom element : customList) {
                // Uses the class name without its package as the element name, so a plain Custom
                // entry becomes a Custom element.
                result.addContent(element.encodeXML(element.getClass().getName().replaceAll(element.getClass().getPackage().getName() + ".", ""), extensionNamespace));

            }
        }
        return result;
    }

    /**
     * Decodes the information specific to this class from a binary encoded
     * byte[]. subList takes a start index and a length.
     */

    protected void decodeBinarySpecific(LLRPBitList binaryInput) {

        // Bit offsets from the start of binaryInput; regionID sits right after the two
        // UnsignedInteger fields, and everything after it is treated as nested parameters.
        int currentIndex = 0;

        this.vendorIdentifier = new UnsignedInteger(binaryInput.subList(
                currentIndex, UnsignedInteger.length()));
        currentIndex += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(binaryInput.subList(
                currentIndex, UnsignedInteger.length()));
        currentIndex += UnsignedInteger.length();


        this.regionID = new UnsignedByte(binaryInput.subList(

                currentIndex, UnsignedByte.length()));

        currentIndex += UnsignedByte.length();

        // A fresh list makes repeated decoding replace rather than append entries.
        this.customList = new LinkedList<Custom>();
        // decode customList
        int fieldLength;
        while (currentIndex < binaryInput.length()) {

            // Each nested parameter is read as TLV: the 16-bit field at offset 16 is a byte
            // length, so a value of 8 gives fieldLength 64 bits.
            SignedShort type = new SignedShort(binaryInput.subList(currentIndex + 6, 10));
            int type2 = new UnsignedShort(binaryInput.subList(currentIndex + 16, 16))
                    .toShort() * 8;
            fieldLength = type2;

            // A zero or negative length would stop currentIndex from advancing and loop forever;
            // an overrun would read past the input.
            if (fieldLength <= 0 || currentIndex + fieldLength > binaryInput.length()) {
                throw new IllegalArgumentException("invalid Custom parameter length " + fieldLength);
            }

            // The sub-list starts at the nested parameter's own header and spans its full length.
            this.customList.add(new Custom(binaryInput.subList(currentIndex, fieldLength)));
            currentIndex += fieldLength;

        }

    }

    /**
     * Populates this message with data from an XML Element.
     */
    public void decodeXML(Element element) throws InvalidLLRPMessageException {


        Element entryField = element.getChild("RegionID", element.getNamespace());

        // RegionID is optional here: when absent the current value is kept, and encodeXML later
        // rejects it if it is still null.
        if (entryField != null) {
            this.regionID = new UnsignedByte(entryField);
        }


        // Custom children are matched in the element's own namespace and kept in document order.
        List<Element> entryFieldList = (List<Element>) element.getChildren("Custom", element.getNamespace());


        this.customList = new LinkedList<Custom>();

        if (entryFieldList == null || entryFieldList.isEmpty()) {
            LOGGER.info("ZenmeLioRegionConfiguration misses non optional parameter of type customList");

        } else {
            for (Element el : entryFieldList) {
                this.customList.add(new Custom(el));
                LOGGER.debug("adding Custom to customList ");

            }
        }

    }// End: decodeXML

    public void setRegionID(UnsignedByte regionID) {
        this.regionID = regionID;
    }

    /**
     * Stores the caller's list itself, not a copy; null is accepted and then skipped by both
     * encoders.
     */
    public void setCustomList(List<Custom> customList) {
        this.customList = customList;
    }

    public UnsignedByte getRegionID() {
        return this.regionID;
    }

    public List<Custom> getCustomList() {
        return this.customList;
    }

    /**
     * Creates the list on demand when it was set to null.
     */
    public void addToCustomList(Custom element) {
        if (this.customList == null) {
            this.customList = new LinkedList<Custom>();
        }
        this.customList.add(element);
    }


    /**
     * Returns 0 in every case.
     */
    public static Integer length() {

        int l = 0;

        return l;

    }

    /**
     * Returns the name of this message.
     */

    public String getName() {
        return "ZenmeLioRegionConfiguration";
    }

}
