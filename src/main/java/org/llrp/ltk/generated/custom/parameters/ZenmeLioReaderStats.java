/*
 * Represents a vendor-specific LLRP custom parameter that carries an optional CustomStatsValue
 * followed by any number of nested Custom parameters, and converts it between the LTK binary
 * bit-list form and a JDOM XML element. Constructors either fix the vendor identifier and subtype
 * and then optionally read XML through decodeXML, or take everything from bits through the
 * inherited decodeBinary. Binary encoding and decoding walk the fields in the same order: vendor
 * identifier, subtype, the stats value if present, then the list entries. The list is shared by
 * reference with callers through its getter and setter.
 */
package org.llrp.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.llrp.ltk.exceptions.InvalidLLRPMessageException;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * ZenmeLio readerStats parameter
 */
public class ZenmeLioReaderStats extends Custom {


    /**
     * Parameter content.
     */
    private CustomStatsValue customStatsValue;
    /**
     * Nested Custom parameters in insertion order, encoded after customStatsValue in both binary
     * and XML; setCustomList may replace it with null, which both encoders tolerate.
     */
    private List<Custom> customList = new LinkedList<Custom>();

    //Get logger for this class.
    private static final Logger LOGGER = Logger
            .getLogger(ZenmeLioReaderStats.class);

    /**
     * Subtype assigned by the no-argument and XML constructors; the binary constructors take the
     * subtype from the decoded bits instead.
     */
    public static final int PARAMETER_SUBTYPE = 196;

    public ZenmeLioReaderStats() {
        // Vendor identifier and subtype are set before any content so encodeBinarySpecific can
        // write them as the first two fields.
        this.vendorIdentifier = new UnsignedInteger(26554);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
    }

    /**
     * Constructs a ZenmeLioReaderStats from an XML Element.
     *
     * @see Custom#Custom(Element)
     */
    public ZenmeLioReaderStats(Element element)
            throws InvalidLLRPMessageException {
        this.vendorIdentifier = new UnsignedInteger(26554);
        this.parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
        // These fields are set first because decodeXML reads only the content children, not the
        // identifier or subtype.
        this.decodeXML(element);
    }


    /**
     * Constructs a ZenmeLioReaderStats by decoding the binary form of a
     * generic Custom parameter.
     *
     * @see Custom#Custom(LLRPBitList)
     */

    public ZenmeLioReaderStats(Custom custom) {

        // Round-trips the generic parameter through its binary form so this class's decoder can
        // split the payload into typed fields; vendor identifier and subtype come from those bits.
        this.decodeBinary(custom.encodeBinary());
    }


    public ZenmeLioReaderStats(LLRPBitList list) {
        this.decodeBinary(list);
    }

    /**
     * Builds the payload as vendor identifier, subtype, then the stats value and each list entry
     * in list order; a null stats value is simply left out.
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

        if (customStatsValue != null) {
            LOGGER.info(" customStatsValue not set");
            resultBinary.append(customStatsValue.encodeBinary());
        }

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
        // All output elements use this fixed extension namespace; the namespace argument does not
        // affect them.
        Namespace extensionNamespace = Namespace.getNamespace("zenmelio", "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
        Element result = new Element(elementName, extensionNamespace);

        if (this.customStatsValue == null) {
            LOGGER.info("customStatsValue not set");

        } else {
            result.addContent(this.customStatsValue.encodeXML(this.customStatsValue.getClass().getSimpleName(), extensionNamespace));
        }

        if (customList == null) {
            LOGGER.info("customList not set");

        } else {
            for (Custom element : customList) {
                // The child element name is the class name with its package prefix stripped, e.g.
                // org.llrp.ltk.generated.parameters.Custom becomes Custom.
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

        // Offsets are bit positions within binaryInput, which starts at the vendor identifier;
        // subList takes a start and a length.
        int currentIndex = 0;

        this.vendorIdentifier = new UnsignedInteger(binaryInput.subList(
                currentIndex, UnsignedInteger.length()));
        currentIndex += UnsignedInteger.length();
        this.parameterSubtype = new UnsignedInteger(binaryInput.subList(
                currentIndex, UnsignedInteger.length()));
        currentIndex += UnsignedInteger.length();

        // The stats value is optional, so it is only looked for when bits remain after the
        // subtype.
        if (currentIndex < binaryInput.length()) {
            int fieldLength = 0;
            SignedShort type;
            // A set leading bit marks a TV parameter whose 7-bit type follows and whose length is
            // fixed; otherwise it is TLV, with a 10-bit type after 6 reserved bits and a 16-bit
            // byte length multiplied by 8 into bits, so a length field of 12 gives 96.
            if(binaryInput.get(currentIndex)) {
                type = new SignedShort(binaryInput.subList(currentIndex + 1, 7));
            } else {
                type = new SignedShort(binaryInput.subList(currentIndex + 6, 10));
                int type2 = new UnsignedShort(binaryInput.subList(currentIndex + 6+10, UnsignedShort.length()))
                        .toShort() * 8;
                fieldLength = type2;
            }

            // If the next parameter is not a stats value nothing is consumed, and the same bits
            // are then read as the first entry of customList.
            if(type.equals(CustomStatsValue.TYPENUM)) {
                if(binaryInput.get(currentIndex)) {
                    fieldLength = CustomStatsValue.length();
                }

                // Rejecting a zero or negative length keeps the cursor moving, and rejecting an
                // overrun keeps subList inside the input.
                if (fieldLength <= 0 || currentIndex + fieldLength > binaryInput.length()) {
                    throw new IllegalArgumentException("invalid CustomStatsValue length " + fieldLength);
                }

                this.customStatsValue = new CustomStatsValue(binaryInput.subList(
                        currentIndex, fieldLength));

                currentIndex+=fieldLength;
            } else {
                LOGGER.info("parameter " + customStatsValue + " not set");
            }
        }
        // A new list replaces any earlier contents so repeated decoding does not accumulate
        // entries.
        this.customList = new LinkedList<Custom>();
        // decode customList
        int fieldLength;
        while (currentIndex < binaryInput.length()) {

            // Every remaining parameter is read as TLV: the 16-bit field at bit offset 16 gives
            // its size in bytes.
            SignedShort type = new SignedShort(binaryInput.subList(currentIndex + 6, 10));
            int type2 = new UnsignedShort(binaryInput.subList(currentIndex + 16, 16))
                    .toShort() * 8;
            fieldLength = type2;

            if (fieldLength <= 0 || currentIndex + fieldLength > binaryInput.length()) {
                throw new IllegalArgumentException("invalid Custom parameter length " + fieldLength);
            }

            // Each sub-list spans the nested header plus payload; e.g. currentIndex 72 with a
            // length field of 20 takes bits 72 to 231 and moves currentIndex to 232.
            this.customList.add(new Custom(binaryInput.subList(currentIndex, fieldLength)));
            currentIndex += fieldLength;

        }
    }

    /**
     * Populates this message with data from an XML Element.
     */
    public void decodeXML(Element element) throws InvalidLLRPMessageException {


        // A missing CustomStatsValue child is only logged, and the field keeps whatever value it
        // already had.
        Element entryField = element.getChild("CustomStatsValue", element.getNamespace());

        if (entryField == null) {
            LOGGER.info("ZenmeLioReaderStats misses non optional parameter of type customStatsValue");

        } else {
            this.customStatsValue = new CustomStatsValue(entryField);
            LOGGER.info("setting parameter customStatsValue for parameter ZenmeLioReaderStats");

        }

        // All Custom children in the element's own namespace are read in document order.
        List<Element> entryFieldList = (List<Element>) element.getChildren("Custom", element.getNamespace());


        this.customList = new LinkedList<Custom>();

        if (entryFieldList == null || entryFieldList.isEmpty()) {
            LOGGER.info("ZenmeLioReaderStats misses non optional parameter of type customList");

        } else {
            for (Element el : entryFieldList) {
                this.customList.add(new Custom(el));
                LOGGER.debug("adding Custom to customList ");

            }
        }

    }// End: decodeXML

    public void setCustomStatsValue(CustomStatsValue customStatsValue) {
        this.customStatsValue = customStatsValue;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes by the caller are encoded;
     * null is accepted.
     */
    public void setCustomList(List<Custom> customList) {
        this.customList = customList;
    }

    public CustomStatsValue getCustomStatsValue() {
        return this.customStatsValue;
    }

    public List<Custom> getCustomList() {
        return this.customList;
    }

    /**
     * Recreates the list if it was set to null, so adding always has a list to add to.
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
    @Override
    public String getName() {
        return "ZenmeLioReaderStats";
    }


}
