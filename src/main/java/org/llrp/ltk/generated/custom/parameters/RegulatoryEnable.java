/*
 * Represents a vendor Custom parameter, subtype 168, that carries a one-bit enableParam flag,
 * seven reserved bits and a list of nested Custom sub-parameters. Instances are built empty with
 * the identifier fields preset, from a JDOM element through decodeXML, from binary through
 * decodeBinary, or from a generic Custom by encoding it to binary and decoding that.
 * encodeBinarySpecific writes vendorIdentifier, parameterSubtype, the flag, the reserved bits and
 * each sub-parameter in that order, and decodeBinarySpecific reads them back in the same order.
 * The XML form puts the element and its children in one fixed prefixed namespace.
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
import org.llrp.ltk.types.Bit;
import org.llrp.ltk.types.BitList;
import org.llrp.ltk.types.LLRPBitList;
import org.llrp.ltk.types.SignedShort;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

/**
 *An LLRP Parameter Class
 */

public class RegulatoryEnable extends Custom{
	/**
	 * The constructors write this subtype into parameterSubtype, which sets this parameter apart
	 * from its siblings with the same vendor identifier, such as subtypes 164, 165 and 167.
	 */
	public static final int PARAMETER_SUBTYPE =168;

	private static final Logger LOGGER = Logger.getLogger(RegulatoryEnable.class);

	/**
	 * Seven padding bits after the one-bit flag, so the fixed part ends on a byte boundary: 32 +
	 * 32 + 1 + 7 = 72 bits, or 9 bytes. Encoding appends these bits, and decoding only skips past
	 * them.
	 */
	@SuppressWarnings("unused")
	private BitList reserved0 = new BitList(7);

	/**
	 * Required for XML output: encodeXML throws MissingParameterException while this is null.
	 */
	protected Bit enableParam;
	
	/**
	 * Nested sub-parameters encoded after the fixed fields. Both decoders replace it with a new
	 * list, and setCustomList stores the caller's list as given.
	 */
	private List<Custom> customList = new LinkedList<Custom>();
	

	/**
	 * Constructor for an empty RegulatoryEnable object.
	 */
	public RegulatoryEnable() {
		super();		
		// Presetting the identity fields lets an object built empty or from XML encode as this
		// parameter without further setup.
		vendorIdentifier = new UnsignedInteger(26554);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
	}
    
	 /**
     * Constructor with an XML Element/DOM implementation.
     *
     * @param element
     * @throws InvalidLLRPMessageException
     */
	 public RegulatoryEnable(Element element) throws InvalidLLRPMessageException {
		super();		
		vendorIdentifier = new UnsignedInteger(26554);
		parameterSubtype = new UnsignedInteger(PARAMETER_SUBTYPE);
		// decodeXML reads only EnableParam and Custom children, so the identity values set just
		// above stay in place.
		decodeXML(element);
	 }
	/**
	 * Constructor converting a generic Custom parameter.
	 */
	public RegulatoryEnable(Custom p) {
		super();		
		// Round-trips p through binary, so vendorIdentifier and parameterSubtype come from p's
		// encoded bits, not from the defaults used by the other constructors.
		decodeBinary(p.encodeBinary());
	}

	/**
	 * Constructor with encoded binary representation.
	 * @param binary
	 */
	public RegulatoryEnable(LLRPBitList binary) {
		// No defaults are set here; every field comes from the decoded bits.
		decodeBinary(binary);
	}

	/**
     * Encode the reserved fields and all sub-parameters
     * in binary format.
     *
     * @return encoded binary data
     */
    @Override
    public LLRPBitList encodeBinarySpecific() {
    	
    	LLRPBitList result = new LLRPBitList();
        if (this.vendorIdentifier == null)
            LOGGER.warn(" vendorIdentifier not set");
        result.append(this.vendorIdentifier.encodeBinary());
        if (this.parameterSubtype == null)
            LOGGER.warn(" parameterSubtype not set");
        result.append(this.parameterSubtype.encodeBinary());
        if (this.enableParam == null)
            LOGGER.warn(" enableParam not set");
        result.append(this.enableParam.encodeBinary());
		result.append(reserved0.encodeBinary());
        // A null list is only logged, so the output then ends after the reserved bits with no
        // sub-parameters.
        if (this.customList == null)
            LOGGER.info(" customList not set");
        else
        for(Custom e:this.customList) {
            result.append(e.encodeBinary());
        }
    	return result;
    }

    @Override
    public Content encodeXML(String name, Namespace namespace) {
    	// The namespace argument is not used; every element is created in this fixed namespace.
    	Namespace zenmelioNamespace = Namespace.getNamespace("zenmelio",
				"http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
		Element thisElement = new Element(name, zenmelioNamespace);
    	
        if (this.enableParam != null)
            thisElement.addContent(this.enableParam.encodeXML("EnableParam",zenmelioNamespace));
        else {
            LOGGER.warn(" enableParam not set");
            throw new MissingParameterException(" enableParam not set");
        }

        
        // Each child element is named after its class's simple name, found by deleting the package
        // prefix from the full name; a plain Custom gives "Custom".
        if (this.customList == null)
            LOGGER.info("customList not set");
        else
            for(Custom e:this.customList)
                thisElement.addContent(e.encodeXML(e.getClass().getName().replaceAll(e.getClass().getPackage().getName()+".", ""),zenmelioNamespace));
        

        return thisElement;
    }

	/**
	 * 
	 * Decode the reserved fields and all sub-parameters
	 * from binary encoded data.
	 *
	 * @param binary
	 */
	@Override
	protected void decodeBinarySpecific(LLRPBitList binary) {

		// Layout read here: vendorIdentifier at bits 0-31, parameterSubtype at 32-63, enableParam
		// at bit 64, reserved bits 65-71, and sub-parameters from bit 72.
		int currentPos = 0;
        this.vendorIdentifier = new UnsignedInteger(binary.subList(currentPos, UnsignedInteger.length()));
        currentPos += UnsignedInteger.length();
        
        this.parameterSubtype = new UnsignedInteger(binary.subList(currentPos, UnsignedInteger.length()));
        currentPos += UnsignedInteger.length();
		
        this.enableParam = new Bit(binary.subList(currentPos,Bit.length()));
        currentPos += Bit.length();
        
        //Reserved ...
		currentPos += this.reserved0.length();

		
		// A fresh list means decoding replaces any earlier sub-parameters instead of adding to
		// them.
		this.customList = new LinkedList<Custom>();
		
		// Each pass reads a 16-bit length field that starts 16 bits into the sub-parameter's
		// header. For example, a field value of 12 gives 96 bits, so the next sub-parameter starts
		// 96 bits later.
		while (currentPos < binary.length()) {
		    new SignedShort(binary.subList(currentPos + 6, 10));


		    // sub-parameter length in bytes, converted to bits
		    int bitlen = new UnsignedShort(binary.subList(currentPos + 16, 16))
		            .toShort() * 8;
		    // A zero or negative length would never move currentPos forward, so the loop stops and
		    // any bits that remain are left undecoded.
		    if (bitlen <= 0) {
		        LOGGER.warn("invalid sub-parameter length " + bitlen);
		        break;
		    }

		    // Each slice is stored as a generic Custom; no subclass is rebuilt here.
		    this.customList.add(new Custom(binary.subList(currentPos, bitlen)));
		    currentPos += bitlen;

		}

	}

    @Override
    public void decodeXML(Element element) throws InvalidLLRPMessageException {
        // A missing EnableParam child leaves enableParam as it was, null on a new object, so a
        // later encodeXML throws.
        Element enableParamElement = element.getChild("EnableParam",element.getNamespace());
        if (enableParamElement != null) {
                this.enableParam = new Bit(enableParamElement);
            }
            
        this.customList = new LinkedList<Custom>();
        // Only children named Custom in the element's own namespace are read; an empty result is
        // logged and accepted.
        List<Element> customList = element.getChildren("Custom",element.getNamespace());
        if(customList==null || customList.isEmpty()) {
             LOGGER.info("RegulatoryEnable misses non optional parameter of type customList");
        } else {
            for(Element e:customList) {
                this.customList.add(new Custom(e));
                LOGGER.debug("adding Custom to customList ");
            }
        }
        
    }

	/**
	* Set the enableParam field.
	* @param enableParam
	*/
	public void setEnableParam(Bit enableParam){
		this.enableParam = enableParam;
	}
	/**
	* Set the customList field.
	* @param customList
	*/
	public void setCustomList(List<Custom> customList){
		// The list is not copied, so later changes the caller makes to it show up in the encoded
		// output.
		this.customList = customList;
	}
	/**
	 * The enableParam parameter
	 * @return enableParam
	 */
	public Bit getEnableParam(){
		return enableParam;
	}
	/**
	 * The customList parameter
	 * @return customList
	 */
	public List<Custom> getCustomList(){
		return customList;
	}
	/**
	 * Add a parameter to the customList
	 * 
	*/
	public void addToCustomList(Custom customList){
		// Recreates the list if setCustomList(null) cleared it, so adding always works.
		if(this.customList==null)
			this.customList = new LinkedList<Custom>();
		this.customList.add(customList);
	}
	/**
	 * Reports 0 rather than a fixed size, because the encoded size depends on how many
	 * sub-parameters customList holds.
	 */
	public static Integer length(){
		return 0;
	}

    @Override
    public String getName() {
        return "RegulatoryEnable";
    }

    

}
