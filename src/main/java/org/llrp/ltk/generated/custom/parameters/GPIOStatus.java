/*
 * Models a vendor Custom parameter holding one GPIO entry: a byte id, a status bit and a direction
 * bit, followed by any nested Custom parameters. Fields are filled by setters, by decodeXML from
 * an element, or by decodeBinarySpecific from bits, and encodeBinarySpecific and encodeXML write
 * them back out. The binary encoder and decoder must keep the same field order (vendor, subtype,
 * id, status, direction, 6 reserved bits, nested customs), because the decoder reads by position
 * with no tags. XML carries only the id, Status, Direction and Custom children, so vendor and
 * subtype come from the constructors.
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
import org.llrp.ltk.types.UnsignedByte;
import org.llrp.ltk.types.UnsignedInteger;
import org.llrp.ltk.types.UnsignedShort;

public class GPIOStatus extends Custom {
   /**
    * Equals the subtype that the no-argument and XML constructors store in parameterSubtype; the
    * other two constructors take it from the decoded bits instead.
    */
   public static final int PARAMETER_SUBTYPE = 225; 
   private static final Logger LOGGER = Logger.getLogger(GPIOStatus.class);
   protected Bit direction;
   protected UnsignedByte id;
   protected Bit status;
   /**
    * Six padding bits written after direction. With the 8-bit id and the two 1-bit flags they make
    * 16 bits, so nested parameters start on a byte boundary. The decoder skips them and never
    * reads them back.
    */
   private BitList reserved0 = new BitList(6);
   /**
    * Nested Custom parameters written after the fixed fields; null is allowed and produces none.
    */
   private java.util.List<Custom> customList;

   public GPIOStatus() {
      customList = new LinkedList();
      this.vendorIdentifier = new UnsignedInteger(26554);
      this.parameterSubtype = new UnsignedInteger(225);
   }

   /**
    * XML holds no vendor or subtype, so both are set here before decodeXML fills the rest.
    */
   public GPIOStatus(Element element) throws InvalidLLRPMessageException {
      this.customList = new LinkedList();
      this.vendorIdentifier = new UnsignedInteger(26554);
      this.parameterSubtype = new UnsignedInteger(225);
      this.decodeXML(element);
   }

   /**
    * Re-encodes a generic Custom and parses those bits into typed fields. decodeBinarySpecific
    * then sets vendor and subtype from the bits, not from this class's constants.
    */
   public GPIOStatus(Custom custom) {
      this.customList = new LinkedList();
      this.decodeBinary(custom.encodeBinary());
   }

   public GPIOStatus(LLRPBitList list) {
      this.customList = new LinkedList();
      this.decodeBinary(list);
   }

   /**
    * Writes fields in exactly the order decodeBinarySpecific reads them; changing one order
    * without the other misaligns every later field.
    */
   public LLRPBitList encodeBinarySpecific() {
      LLRPBitList list = new LLRPBitList();
      if (this.vendorIdentifier == null) {
         LOGGER.warn(" " + "vendorIdentifier" + " not set");
      }

      list.append(this.vendorIdentifier.encodeBinary());
      if (this.parameterSubtype == null) {
         LOGGER.warn(" " + "parameterSubtype" + " not set");
      }

      list.append(this.parameterSubtype.encodeBinary());
      if (this.id == null) {
         LOGGER.warn(" " + "id" + " not set");
      }

      list.append(this.id.encodeBinary());
      if (this.status == null) {
         LOGGER.warn(" " + "status" + " not set");
      }

      list.append(this.status.encodeBinary());
      if (this.direction == null) {
         LOGGER.warn(" " + "direction" + " not set");
      }

      list.append(this.direction.encodeBinary());
      list.append(this.reserved0.encodeBinary());
      if (this.customList == null) {
         LOGGER.info(" " + "customList" + " not set");
         return list;
      }

      // Each nested Custom is written whole, header included, so the decoder can read its length
      // field to find where it ends.
      java.util.Iterator iterator = this.customList.iterator();

      while(iterator.hasNext()) {
         Custom param = (Custom)iterator.next();
         list.append(param.encodeBinary());
      }

      return list;
   }

   /**
    * The nameSpace argument is not used; every element goes into the fixed "zenmelio" namespace.
    * Vendor, subtype and reserved bits are not written. Missing id, Status or Direction throws
    * MissingParameterException.
    */
   public Content encodeXML(String name, Namespace nameSpace) {
      Namespace namespace = Namespace.getNamespace("zenmelio", "http://www.zenmelio.com/ltk/schema/extension/xml/1.0/");
      Element res = new Element(name, namespace);
      if (this.id == null) {
         LOGGER.warn(" " + "id" + " not set");
         throw new MissingParameterException(" " + "id" + " not set");
      } else {
         res.addContent(this.id.encodeXML("id", namespace));
         if (this.status == null) {
            LOGGER.warn(" " + "status" + " not set");
            throw new MissingParameterException(" " + "status" + " not set");
         } else {
            res.addContent(this.status.encodeXML("Status", namespace));
            if (this.direction == null) {
               LOGGER.warn(" " + "direction" + " not set");
               throw new MissingParameterException(" " + "direction" + " not set");
            } else {
               res.addContent(this.direction.encodeXML("Direction", namespace));
               if (this.customList == null) {
                  LOGGER.info("customList not set");
               } else {
                  java.util.Iterator iterator = this.customList.iterator();

                  while(iterator.hasNext()) {
                     Custom custom = (Custom)iterator.next();
                     // The element name is the class name with its package removed. For example,
                     // org.llrp.ltk.generated.parameters.Custom becomes Custom, which is the child
                     // name decodeXML collects.
                     res.addContent(custom.encodeXML(custom.getClass().getName().replaceAll(custom.getClass().getPackage().getName() + ".", ""), namespace));
                  }
               }

               return res;
            }
         }
      }
   }

   protected void decodeBinarySpecific(LLRPBitList list) {
      // valueBox is a bit offset into list; each field read advances it by that field's width.
      int valueBox = 0;
      this.vendorIdentifier = new UnsignedInteger(list.subList(valueBox, UnsignedInteger.length()));
      valueBox += UnsignedInteger.length();
      this.parameterSubtype = new UnsignedInteger(list.subList(valueBox, UnsignedInteger.length()));
      valueBox += UnsignedInteger.length();
      this.id = new UnsignedByte(list.subList(valueBox, UnsignedByte.length()));
      valueBox += UnsignedByte.length();
      this.status = new Bit(list.subList(valueBox, Bit.length()));
      valueBox += Bit.length();
      this.direction = new Bit(list.subList(valueBox, Bit.length()));
      valueBox += Bit.length();
      // Reserved bits are only skipped, so reserved0 keeps its own value whatever the input held
      // there.
      valueBox += this.reserved0.length();
      this.customList = new LinkedList();

      // remaining bits are TLV custom parameters; the length field follows the 6 reserved and 10 type bits
      while(valueBox < list.length()) {
         new SignedShort(list.subList(valueBox + 6, 10));
         // The length field counts bytes, so it is scaled to bits. A value of 12 gives 96 bits, so
         // this Custom spans valueBox to valueBox+96, header included.
         int parameterLength = new UnsignedShort(list.subList(valueBox + 16, 16)).toShort() * 8;
         // Rejecting zero keeps the loop from repeating without advancing. Rejecting lengths
         // beyond the remaining bits keeps subList inside list.
         if (parameterLength <= 0 || parameterLength > list.length() - valueBox) {
            throw new IllegalArgumentException("invalid Custom parameter length " + parameterLength);
         }
         this.customList.add(new Custom(list.subList(valueBox, parameterLength)));
         valueBox += parameterLength;
      }

   }

   /**
    * Every child is optional. A missing id, Status or Direction leaves that field as it was, while
    * customList is always replaced by a fresh list holding only the Custom children found here.
    */
   public void decodeXML(Element element) throws InvalidLLRPMessageException {
      Element e = element.getChild("id", element.getNamespace());
      if (e != null) {
         this.id = new UnsignedByte(e);
      }

      e = element.getChild("Status", element.getNamespace());
      if (e != null) {
         this.status = new Bit(e);
      }

      e = element.getChild("Direction", element.getNamespace());
      if (e != null) {
         this.direction = new Bit(e);
      }

      this.customList = new LinkedList();
      List elements = element.getChildren("Custom", element.getNamespace());
      if (elements != null && !elements.isEmpty()) {
         java.util.Iterator iterator = elements.iterator();

         while(iterator.hasNext()) {
            Element elem = (Element)iterator.next();
            this.customList.add(new Custom(elem));
            LOGGER.debug("adding Custom to customList ");
         }
      } else {
         LOGGER.info("GPIOStatus misses non optional parameter of type customList");
      }

   }

   public void setid(UnsignedByte id) {
      this.id = id;
   }

   public void setStatus(Bit status) {
      this.status = status;
   }

   public void setDirection(Bit direction) {
      this.direction = direction;
   }

   /**
    * The list is stored as given. XML and binary encoding accept null here and write no nested
    * parameters.
    */
   public void setCustomList(java.util.List<Custom> customList) {
      this.customList = customList;
   }

   public UnsignedByte getid() {
      return this.id;
   }

   public Bit getStatus() {
      return this.status;
   }

   public Bit getDirection() {
      return this.direction;
   }

   public java.util.List<Custom> getCustomList() {
      // Returns the stored list itself, so changes made through it appear in later encodings.
      return this.customList;
   }

   /**
    * Creates the list on first use, for example after setCustomList(null).
    */
   public void addToCustomList(Custom customListItem) {
      if (this.customList == null) {
         this.customList = new LinkedList();
      }

      this.customList.add(customListItem);
   }

   public static Integer length() {
      return 0;
   }

   public String getName() {
      return "GPIOStatus";
   }
}
