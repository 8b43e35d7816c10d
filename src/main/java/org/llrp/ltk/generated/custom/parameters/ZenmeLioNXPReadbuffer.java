/*
 * Converts one vendor-defined access-command parameter between its Java fields, an LLRP bit list
 * and a JDOM XML element. encodeBinarySpecific appends each part's own encoding into one bit list,
 * and decodeBinarySpecific reads the parts back by advancing a single bit index past each one. It
 * tells nested parameters apart by their type numbers, because optional ones may be absent. The
 * XML path writes and reads the same fields as named child elements and throws
 * MissingParameterException when a required one is missing. The default and XML constructors
 * preset vendorIdentifier and parameterSubtype, while the binary constructors take both from the
 * bits.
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
import org.llrp.ltk.generated.custom.enumerations.ZenmeLioCustomNXPAuthenticationType;
import org.llrp.ltk.generated.interfaces.AccessCommandOpSpec;
import org.llrp.ltk.generated.parameters.Custom;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 * Custom access-command parameter. The body is vendorIdentifier, parameterSubtype, wordPointer,
 * bitCount, authtype, subCommand, then a required ZenmeLioNXPCommandRequest, then optional TAM1
 * and TAM2 data in that order, then any number of Custom parameters. encodeBinarySpecific and
 * decodeBinarySpecific must keep this same order.
 */
public class ZenmeLioNXPReadbuffer
        extends Custom
        implements AccessCommandOpSpec
{
    /**
     * Missing required fields are logged at warn level and missing optional ones at info level, so
     * only warn entries point to a body that cannot be built.
     */
    private static final Logger      LOGGER = Logger.getLogger(ZenmeLioNXPReadbuffer.class);
    /**
     * The constructors use the literal 154 rather than this constant, so changing the subtype
     * means changing both places.
     */
    public static final  int         PARAMETER_SUBTYPE = 154;

    /**
     * Encoded and decoded with the width given by ZenmeLioCustomNXPAuthenticationType.length();
     * the XML element name is "Authtype", with a capital A.
     */
    protected ZenmeLioCustomNXPAuthenticationType authtype;
    protected UnsignedByte subCommand;
    /**
     * wordPointer and bitCount are each UnsignedShort.length() bits wide in the binary body and
     * come right after the two UnsignedInteger header fields.
     */
    protected UnsignedShort wordPointer;
    protected UnsignedShort bitCount;
    /**
     * Required: encodeXML throws if this is null, decodeXML throws if its element is absent, and
     * decodeBinarySpecific only logs when the expected type number is not found.
     */
    private ZenmeLioNXPCommandRequest zenmeLioNXPCommandRequest;
    /**
     * Optional: it is left out of both encodings when null, so a decoder can only detect it by its
     * type number.
     */
    private ZenmeLioNXPTAM1AuthenticationData zenmeLioNXPTAM1AuthenticationData;
    private ZenmeLioNXPTAM2AuthenticationData zenmeLioNXPTAM2AuthenticationData;
    /**
     * Starts out empty rather than null; both decode methods replace it with a new list, so
     * earlier entries are dropped.
     */
    private List<Custom> customList =  new LinkedList();


    /**
     * constructor.
     */
    public ZenmeLioNXPReadbuffer()
    {
        super();
        // Gives encoding a vendor value without a decode step; any later binary decode overwrites
        // it with the value found in the bits.
        this.vendorIdentifier   = new UnsignedInteger(0x67ba);
        this.parameterSubtype = new UnsignedInteger(154);
    }

    /**
     * constructor from XML Element.
     * @param element jdom Element
     * @throws InvalidLLRPMessageException InvalidLLRPMessageException
     */
    public ZenmeLioNXPReadbuffer(Element element)
        throws InvalidLLRPMessageException
    {
        super();
        this.vendorIdentifier   = new UnsignedInteger(0x67ba);
        this.parameterSubtype = new UnsignedInteger(154);
        // decodeXML never reads vendorIdentifier or parameterSubtype, so the values set just above
        // are the ones this object keeps.
        this.decodeXML(element);
    }

    /**
     * Round-trips the generic Custom through its binary form, so its body must follow this class's
     * layout, and the vendor and subtype values are taken from it instead of being preset.
     */
    public ZenmeLioNXPReadbuffer(Custom custom) {
        decodeBinary(custom.encodeBinary());
    }

    /**
     * constructor from binary representation.
     * @param llrpBitListList binary representation
     */
    public ZenmeLioNXPReadbuffer(LLRPBitList llrpBitListList) {
        super();
        // No vendor or subtype defaults are set here; every field value comes only from the bit
        // list.
        this.decodeBinary(llrpBitListList);
    }

    /**
     * encodeBinarySpecific.
     *
     * @return LLRPBitList
     */
    @Override
    public LLRPBitList encodeBinarySpecific()
    {
        LLRPBitList resultBits = new LLRPBitList();
       
        // Each append below follows its null check unconditionally, so every field up to
        // zenmeLioNXPCommandRequest must be set before encoding.
        if (this.vendorIdentifier == null) {
            LOGGER.warn(" vendorIdentifier not set");
        }
        // Appended in a fixed order that decodeBinarySpecific reads back with the same widths;
        // moving any append requires the same move on the decode side.
        resultBits.append(vendorIdentifier.encodeBinary());
        
        if (this.parameterSubtype == null) {
            LOGGER.warn(" parameterSubtype not set");
        }
        resultBits.append(parameterSubtype.encodeBinary());
        if (this.wordPointer == null) {
            LOGGER.warn(" wordPointer not set");
        }
        resultBits.append(wordPointer.encodeBinary());
        if (this.bitCount == null) {
            LOGGER.warn(" bitCount not set");
        }
        resultBits.append(bitCount.encodeBinary());
        if (this.authtype == null) {
            LOGGER.warn(" authtype not set");
        }
        resultBits.append(authtype.encodeBinary());
        if (this.subCommand == null) {
            LOGGER.warn(" subCommand not set");
        }
        resultBits.append(subCommand.encodeBinary());
        
        if (zenmeLioNXPCommandRequest == null)
        {
            LOGGER.warn(" zenmeLioNXPCommandRequest not set");
        }
        // The command request is the first nested parameter and sits directly after the subCommand
        // byte, which is where decodeBinarySpecific starts reading its header.
        resultBits.append(zenmeLioNXPCommandRequest.encodeBinary());
        
        // Absent optional data adds no bits at all, so the next part moves up into its place and
        // the decoder tells the parts apart by type.
        if (zenmeLioNXPTAM1AuthenticationData == null)
        {
            LOGGER.info(" zenmeLioNXPTAM1AuthenticationData not set");
        }
        else
        {
            resultBits.append(zenmeLioNXPTAM1AuthenticationData.encodeBinary());
        }
        
        if (zenmeLioNXPTAM2AuthenticationData == null)
        {
            LOGGER.info(" zenmeLioNXPTAM2AuthenticationData not set");
        }
        else
        {
            resultBits.append(zenmeLioNXPTAM2AuthenticationData.encodeBinary());
        }
        
        // A list set to null through setCustomList ends the encoding here, giving the same bits as
        // an empty list.
        if (customList == null)
        {
            LOGGER.info(" customList not set");
            return resultBits;
        }
        for (Custom custom : customList)
        {
            // Custom parameters are appended in list order, and decodeBinarySpecific rebuilds them
            // in that same order.
            resultBits.append(custom.encodeBinary());
        }
        
        return resultBits;
    }

    /**
     * encodeXML.
     *
     * @param name String
     * @param namespace Namespace
     * @return Content
     */
    @Override
    public Content encodeXML(String name, Namespace namespace)
    {
        // The namespace argument is not used; the result and all of its children always go into
        // this fixed zenmelio namespace, which the child encoders also receive.
        Namespace zenmelio = Namespace.getNamespace("zenmelio", "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
        Element resultElem = new Element(name,zenmelio);

        // Unlike binary encoding, XML encoding stops by throwing at the first required field that
        // is null, and vendorIdentifier and parameterSubtype are not written to XML at all.
        if (wordPointer == null)
        {
            LOGGER.warn(" wordPointer not set");
            throw new MissingParameterException(" wordPointer not set");
        }
        else
        {
            resultElem.addContent(wordPointer.encodeXML("wordPointer", zenmelio));
        }

        if (bitCount == null)
        {
            LOGGER.warn(" bitCount not set");
            throw new MissingParameterException(" bitCount not set");
        }
        else
        {
            resultElem.addContent(bitCount.encodeXML("bitCount", zenmelio));
        }

        if (authtype == null)
        {
            LOGGER.warn(" authtype not set");
            throw new MissingParameterException(" authtype not set");
        }
        else
        {
            resultElem.addContent(authtype.encodeXML("Authtype", zenmelio));
        }

        if (subCommand == null)
        {
            LOGGER.warn(" subCommand not set");
            throw new MissingParameterException(" subCommand not set");
        }
        else
        {
            resultElem.addContent(subCommand.encodeXML("subCommand", zenmelio));
        }


        if (zenmeLioNXPCommandRequest == null)
        {
            LOGGER.info("zenmeLioNXPCommandRequest not set");
            throw new MissingParameterException("zenmeLioNXPCommandRequest not set");
        }
        else
        {
            // The child element is named after the class's simple name,
            // "ZenmeLioNXPCommandRequest", which is the name decodeXML looks up.
            resultElem.addContent(zenmeLioNXPCommandRequest.encodeXML(zenmeLioNXPCommandRequest.getClass().getSimpleName() , zenmelio));
        }

        if (zenmeLioNXPTAM1AuthenticationData == null)
        {
            LOGGER.info("zenmeLioNXPTAM1AuthenticationData not set");
        }
        else
        {
            resultElem.addContent(zenmeLioNXPTAM1AuthenticationData.encodeXML(zenmeLioNXPTAM1AuthenticationData.getClass().getSimpleName() , zenmelio));
        }

        if (zenmeLioNXPTAM2AuthenticationData == null)
        {
            LOGGER.info("zenmeLioNXPTAM2AuthenticationData not set");
        }
        else
        {
            resultElem.addContent(zenmeLioNXPTAM2AuthenticationData.encodeXML(zenmeLioNXPTAM2AuthenticationData.getClass().getSimpleName() , zenmelio));
        }

        if (customList == null)
        {
            LOGGER.info("customList not set");
        }
        else
        {
            for (Custom custom : customList)
            {
                // Removes the package prefix from the full class name, so for example
                // org.llrp.ltk.generated.parameters.Custom becomes "Custom", the child name that
                // decodeXML collects.
                resultElem.addContent(custom.encodeXML(custom.getClass().getName().replaceAll(custom.getClass().getPackage().getName()+".", "") , zenmelio));
            }
        }

        return resultElem;
    }

    /**
     * decode binary representation.
     *
     * @param llrpBitListList binary representation
     */
    @Override
    protected void decodeBinarySpecific(LLRPBitList llrpBitListList) {
        // index counts bits from the start of the list; subList takes a start position and a
        // length, not an end position.
        int index = 0;
        vendorIdentifier = new UnsignedInteger(llrpBitListList.subList(Integer.valueOf(index), 
                                                             Integer.valueOf(UnsignedInteger.length())));
        index += UnsignedInteger.length() ;  
        
        parameterSubtype = new UnsignedInteger(llrpBitListList.subList(Integer.valueOf(index),
                                                               Integer.valueOf(UnsignedInteger.length())));
        index += UnsignedInteger.length() ;

        wordPointer = new UnsignedShort(llrpBitListList.subList(Integer.valueOf(index),
                                                               Integer.valueOf(UnsignedShort.length())));
        index += UnsignedShort.length();

        bitCount = new UnsignedShort(llrpBitListList.subList(Integer.valueOf(index),
                                                               Integer.valueOf(UnsignedShort.length())));
        index += UnsignedShort.length();

        this.authtype = new ZenmeLioCustomNXPAuthenticationType(llrpBitListList.subList(Integer.valueOf(index),
                                                               Integer.valueOf(ZenmeLioCustomNXPAuthenticationType.length())));

        index += ZenmeLioCustomNXPAuthenticationType.length();

        this.subCommand = new UnsignedByte(llrpBitListList.subList(Integer.valueOf(index),
                                                               Integer.valueOf(UnsignedByte.length())));
        index += UnsignedByte.length();

        /* lets start reading the nested parameter list */
        SignedShort paramType;
        int partialLength = 0;
        // A set first bit marks a one-byte header with a 7-bit type and a fixed size; a clear bit
        // marks a header with 6 reserved bits, a 10-bit type and a 16-bit byte length.
        if (llrpBitListList.get(index))
        // single byte nested param header?
        {
            // type number is in the remaining 7 bits
            paramType = new SignedShort(llrpBitListList.subList(Integer.valueOf(index + 1), Integer.valueOf(7)));
        }
        else
        {
            // The 10-bit type starts after the first 6 bits of the header, and the byte length is
            // read from bit 16 of that header.
            paramType = new SignedShort(llrpBitListList.subList(Integer.valueOf(index + 6), Integer.valueOf(10)));
            // get the 2 byte length field
            partialLength = new UnsignedShort(llrpBitListList.subList(Integer.valueOf(index + 16),
                    Integer.valueOf(UnsignedShort.length()))).toShort();
            // Converts bytes to bits; for example, a length field of 12 gives 96 bits, which is
            // also how far index will advance.
            partialLength = partialLength * 8;
        }

        // If the type does not match, nothing is consumed and index stays put, so the optional
        // checks below look at the same header again.
        if (paramType.equals(ZenmeLioNXPCommandRequest.TYPENUM))
        {
            if (llrpBitListList.get(index))
            {
                // if bit is set we know it is 1 byte
                partialLength = ZenmeLioNXPCommandRequest.length();
            }
            zenmeLioNXPCommandRequest = new ZenmeLioNXPCommandRequest(
                llrpBitListList.subList(Integer.valueOf(index), Integer.valueOf(partialLength)));
            index += partialLength;
        }
        else
        {
            // This logs the field itself, which is still null here, so the message prints "null"
            // rather than a type.
            LOGGER.warn("parameter " + this.zenmeLioNXPCommandRequest
                    + " not set but it is not optional");
        }
        /* check optional nested parameters */
        if (index < llrpBitListList.length())
        {
            // Checked only while bits remain, so a body that ends after the command request leaves
            // both TAM fields null.
            if (llrpBitListList.get(index))
            // single byte nested param header?
            {
                // type number is in the remaining 7 bits
                paramType = new SignedShort(llrpBitListList.subList(Integer.valueOf(index + 1),
                        Integer.valueOf(7)));
            }
            else
            {
                paramType = new SignedShort(llrpBitListList.subList(Integer.valueOf(index + 6), Integer.valueOf(10)));
                // get the 2 byte length field
                partialLength = new UnsignedShort(llrpBitListList.subList(Integer.valueOf(index + 16),
                        Integer.valueOf(UnsignedShort.length()))).toShort();
                partialLength = partialLength * 8;
            }

            // A type other than TAM1 leaves index unchanged, so the same parameter is then checked
            // as TAM2 and, after that, read as a Custom.
            if (paramType.equals(ZenmeLioNXPTAM1AuthenticationData.TYPENUM))
            {
                if (llrpBitListList.get(index))
                {
                    // if bit is set we know it is 1 byte
                    partialLength = ZenmeLioNXPTAM1AuthenticationData.length();
                }
                zenmeLioNXPTAM1AuthenticationData = new ZenmeLioNXPTAM1AuthenticationData(
                    llrpBitListList.subList(Integer.valueOf(index), Integer.valueOf(partialLength)));
                index += partialLength;
            }
            else
            {
                LOGGER.info("parameter " + this.zenmeLioNXPTAM1AuthenticationData + " not set");
            }
        }
        /* check optional nested parameters */
        if (index < llrpBitListList.length())
        {
            if (llrpBitListList.get(index))
            // single byte nested param header?
            {
                // type number is in the remaining 7 bits
                paramType = new SignedShort(llrpBitListList.subList(Integer.valueOf(index + 1),
                        Integer.valueOf(7)));
            }
            else
            {
                paramType = new SignedShort(llrpBitListList.subList(Integer.valueOf(index + 6), Integer.valueOf(10)));
                // get the 2 byte length field
                partialLength = new UnsignedShort(llrpBitListList.subList(Integer.valueOf(index + 16),
                        Integer.valueOf(UnsignedShort.length()))).toShort();
                partialLength = partialLength * 8;
            }

            // TAM2 is looked for only after TAM1, so if it comes first in the bits it is matched
            // here and TAM1 stays null.
            if (paramType.equals(ZenmeLioNXPTAM2AuthenticationData.TYPENUM))
            {
                if (llrpBitListList.get(index))
                {
                    // if bit is set we know it is 1 byte
                    partialLength = ZenmeLioNXPTAM2AuthenticationData.length();
                }
                zenmeLioNXPTAM2AuthenticationData = new ZenmeLioNXPTAM2AuthenticationData(
                    llrpBitListList.subList(Integer.valueOf(index), Integer.valueOf(partialLength)));
                index += partialLength;
            }
            else
            {
                LOGGER.info("parameter " + this.zenmeLioNXPTAM2AuthenticationData + " not set");
            }
        }
        // Any Custom entries from before are discarded; only the parameters left in this bit list
        // are kept.
        this.customList = new LinkedList<Custom>();
        while (index < llrpBitListList.length())
        {
            // Every remaining parameter is read with the two-byte header layout and is wrapped as
            // a generic Custom whatever its type.
            paramType = new SignedShort(llrpBitListList.subList(Integer.valueOf(index + 6), Integer.valueOf(10)));
            // get the 2 byte length field
            partialLength = new UnsignedShort(llrpBitListList.subList(Integer.valueOf(index + 16),
                    Integer.valueOf(16))).toShort();

            // For example, a length field of 20 bytes gives 160 bits, which are passed to Custom
            // and then skipped.
            partialLength = partialLength * 8;
            // addToCustomList appends the entry to the fresh list created just above the loop.
            addToCustomList(new Custom(llrpBitListList.subList(Integer.valueOf(index),
                    Integer.valueOf(partialLength))));
            index += partialLength;
        }
    }


    /**
     * decodeXML.
     *
     * @param element element
     * @throws InvalidLLRPMessageException InvalidLLRPMessageException
     */
    @Override
    public void decodeXML(Element element) throws InvalidLLRPMessageException
    {
        Element subElement;
        // Child elements are looked up in the parent element's own namespace, and a missing simple
        // field keeps whatever value this object already held.
        subElement = element.getChild("wordPointer", element.getNamespace());
        if (subElement != null)
        {
            this.wordPointer = new UnsignedShort(subElement);
        }

        subElement = element.getChild("bitCount", element.getNamespace());
        if (subElement != null)
        {
            this.bitCount = new UnsignedShort(subElement);
        }

        subElement = element.getChild("Authtype", element.getNamespace());
        if (subElement != null)
        {
            this.authtype = new ZenmeLioCustomNXPAuthenticationType(subElement);
        }

        subElement = element.getChild("subCommand", element.getNamespace());
        if (subElement != null)
        {
            this.subCommand = new UnsignedByte(subElement);
        }

        List<Element> subChilds;
        // The only nested child whose absence throws; the TAM data and the Custom children are
        // optional here.
        subElement = element.getChild("ZenmeLioNXPCommandRequest", element.getNamespace());
        if (subElement == null)
        {
            LOGGER.warn("ZenmeLioNXPReadbuffer misses non optional parameter of type zenmeLioNXPCommandRequest");
            throw new MissingParameterException("ZenmeLioNXPReadbuffer misses non optional parameter of type zenmeLioNXPCommandRequest");
        }
        else
        {
            this.zenmeLioNXPCommandRequest = new ZenmeLioNXPCommandRequest(subElement);
            LOGGER.info("setting parameter zenmeLioNXPCommandRequest for parameter ZenmeLioNXPReadbuffer");
        }
        // Finding no element here leaves the field as it was; the log message calls it non
        // optional, but decoding goes on.
        subElement = element.getChild("ThingMagicNXPTAM1AuthenticationData", element.getNamespace());
        if (subElement != null)
        {
            this.zenmeLioNXPTAM1AuthenticationData = new ZenmeLioNXPTAM1AuthenticationData(subElement);
            LOGGER.info("setting parameter zenmeLioNXPTAM1AuthenticationData for parameter ZenmeLioNXPReadbuffer");
        }
        else
        {
            LOGGER.info("ZenmeLioNXPReadbuffer misses non optional parameter of type zenmeLioNXPTAM1AuthenticationData");
        }
        subElement = element.getChild("ThingMagicNXPTAM2AuthenticationData", element.getNamespace());
        if (subElement != null)
        {
            this.zenmeLioNXPTAM2AuthenticationData = new ZenmeLioNXPTAM2AuthenticationData(subElement);
            LOGGER.info("setting parameter zenmeLioNXPTAM2AuthenticationData for parameter ZenmeLioNXPReadbuffer");
        }
        else
        {
            LOGGER.info("ZenmeLioNXPReadbuffer misses non optional parameter of type zenmeLioNXPTAM2AuthenticationData");
        }
        // Only children named "Custom" are collected, and each is parsed as a generic Custom in
        // document order.
        this.customList = new LinkedList<Custom>();
        subChilds = element.getChildren("Custom", element.getNamespace());
        if ((subChilds == null) || (subChilds.isEmpty()))
        {
            LOGGER.info("ZenmeLioNXPReadbuffer misses non optional parameter of type customList");
        }
        else
        {
           for (Element subChild : subChilds)
            {
                this.customList.add(new Custom(subChild));
                LOGGER.debug("adding Custom to customList ");
            }
        }
       
    }
    
    
    /**
     * Setters assign the value without any checks; a null value is only noticed when the object is
     * encoded.
     */
    public void setwordPointer(UnsignedShort value) {
        this.wordPointer = value;
    }

    public void setbitCount(UnsignedShort value) {
        this.bitCount = value;
    }

    public void setAuthtype(ZenmeLioCustomNXPAuthenticationType value) {
        this.authtype = value;
    }

    public void setsubCommand(UnsignedByte value) {
        this.subCommand = value;
    }

    public void setZenmeLioNXPCommandRequest(ZenmeLioNXPCommandRequest zenmeLioNXPCommandRequest)
    {
        this.zenmeLioNXPCommandRequest = zenmeLioNXPCommandRequest;
    }
    
    public void setZenmeLioNXPTAM1AuthenticationData(ZenmeLioNXPTAM1AuthenticationData zenmeLioNXPTAM1AuthenticationData)
    {
        this.zenmeLioNXPTAM1AuthenticationData = zenmeLioNXPTAM1AuthenticationData;
    }
    
    public void setZenmeLioNXPTAM2AuthenticationData(ZenmeLioNXPTAM2AuthenticationData zenmeLioNXPTAM2AuthenticationData)
    {
        this.zenmeLioNXPTAM2AuthenticationData = zenmeLioNXPTAM2AuthenticationData;
    }
    
    /**
     * The list is stored as given, not copied, so later changes the caller makes to it show up in
     * the next encoding.
     */
    public void setCustomList(List<Custom> customList)
    {
        this.customList = customList;
    }
    
    public UnsignedShort getwordPointer() {
        return this.wordPointer;
    }

    public UnsignedShort getbitCount() {
        return this.bitCount;
    }

    public ZenmeLioCustomNXPAuthenticationType getAuthtype() {
        return this.authtype;
    }

    public UnsignedByte getsubCommand() {
        return this.subCommand;
    }

    public ZenmeLioNXPCommandRequest getZenmeLioNXPCommandRequest()
    {
        return this.zenmeLioNXPCommandRequest;
    }
    
    public ZenmeLioNXPTAM1AuthenticationData getZenmeLioNXPTAM1AuthenticationData()
    {
        return this.zenmeLioNXPTAM1AuthenticationData;
    }
    
    public ZenmeLioNXPTAM2AuthenticationData getZenmeLioNXPTAM2AuthenticationData()
    {
        return this.zenmeLioNXPTAM2AuthenticationData;
    }
    
    public List<Custom> getCustomList()
    {
        // Returns the live list; adding to it changes what the next encoding emits.
        return this.customList;
    }
    
    public void addToCustomList(Custom custom)
    {
        // Recreates the list if setCustomList left it null, so appending always succeeds.
        if (this.customList == null)
        {
            this.customList = new LinkedList();
        }
        this.customList.add(custom);
    }   
    /**
     * returns length.
     *
     * @return Integer
     */
    public static Integer length() {
        // Always 0; unlike the nested classes' length() that decodeBinarySpecific uses for
        // one-byte headers, this gives no real size.
        return 0;
    }

    /**
     * getName.
     *
     * @return String
     */
    @Override
    public String getName() {
        return "ZenmeLioNXPReadbuffer";
    }
}
