/*
 * Fare and rule records as mutable case classes, each with a no-argument constructor that nulls
 * every field, plus companions that turn one comma-separated line into a record. Each parse splits
 * with limit -1, so trailing empty fields stay as empty strings. Each parse reads from field 1
 * onward, skipping the record type. InternationalFareAndRules bundles one fare with the records
 * linked to it. Each linker fills only the slots it links and leaves the rest null.
 */
package com.aa.rpt.faresAndRules

import scala.beans.BeanProperty

/**
 * The fare and rule records, as beans for Encoders.bean. Each companion parses its record's input
 * line, whose first field is the record type.
 */
case class InternationalFare(@BeanProperty var carrier: String, @BeanProperty var rule: String, @BeanProperty var fareClass: String,
                             @BeanProperty var origin: String, @BeanProperty var destination: String, @BeanProperty var footnote: String,
                             @BeanProperty var internationalOrDomesticIndicator: String, @BeanProperty var amount: java.math.BigDecimal,
                             @BeanProperty var currency: String, @BeanProperty var effectiveDate: String, @BeanProperty var discontinueDate: String) {
  /**
   * Encoders.bean needs a public no-argument constructor and then fills the fields through the
   * bean setters.
   */
  def this() = this(null, null, null, null, null, null, null, null, null, null, null)
}

object InternationalFare {
  def parse(line: String): InternationalFare = {
    val f = line.split(",", -1)
    InternationalFare(f(1), f(2), f(3), f(4), f(5), f(6), f(7), new java.math.BigDecimal(f(8)), f(9), f(10), f(11))
  }
}

case class Record1(@BeanProperty var carrier: String, @BeanProperty var rule: String, @BeanProperty var fareClass: String,
                   @BeanProperty var effectiveDate: String, @BeanProperty var discontinueDate: String) {
  def this() = this(null, null, null, null, null)
}

object Record1 {
  def parse(line: String): Record1 = {
    val f = line.split(",", -1)
    Record1(f(1), f(2), f(3), f(4), f(5))
  }
}

case class Record2(@BeanProperty var carrier: String, @BeanProperty var rule: String, @BeanProperty var category: String,
                   @BeanProperty var tableNo: String, @BeanProperty var effectiveDate: String, @BeanProperty var discontinueDate: String) {
  def this() = this(null, null, null, null, null, null)
}

object Record2 {
  def parse(line: String): Record2 = {
    val f = line.split(",", -1)
    Record2(f(1), f(2), f(3), f(4), f(5), f(6))
  }
}

case class Record3(@BeanProperty var category: String, @BeanProperty var tableNo: String, @BeanProperty var value: String) {
  def this() = this(null, null, null)
}

object Record3 {
  def parse(line: String): Record3 = {
    val f = line.split(",", -1)
    // For 3,5,T5,3 this gives category 5, table T5 and value 3. For category 5 the linker reads
    // the value as a count of advance purchase days.
    Record3(f(1), f(2), f(3))
  }
}

/** A Record 2 of a fare's footnote; a blank location applies to every fare of the footnote. */
case class Record2Footnote(@BeanProperty var carrier: String, @BeanProperty var footnote: String, @BeanProperty var location: String,
                           @BeanProperty var tableNo: String, @BeanProperty var effectiveDate: String, @BeanProperty var discontinueDate: String) {
  def this() = this(null, null, null, null, null, null)
}

object Record2Footnote {
  def parse(line: String): Record2Footnote = {
    val f = line.split(",", -1)
    // A line such as 2F,BA,F3,,T1,2026-01-01,2026-12-31 gives the location as an empty string,
    // which the footnote linker treats as matching any fare of that footnote.
    Record2Footnote(f(1), f(2), f(3), f(4), f(5), f(6))
  }
}

/** The Record 3 of category 14, travel restrictions. */
case class Record3Cat14(@BeanProperty var category: String, @BeanProperty var tableNo: String,
                        @BeanProperty var firstTravelDate: String, @BeanProperty var lastTravelDate: String) {
  def this() = this(null, null, null, null)
}

object Record3Cat14 {
  def parse(line: String): Record3Cat14 = {
    val f = line.split(",", -1)
    Record3Cat14(f(1), f(2), f(3), f(4))
  }
}

case class InternationalFareAndRules(@BeanProperty var fare: InternationalFare, @BeanProperty var record1: Record1,
                                     @BeanProperty var record2s: java.util.List[Record2], @BeanProperty var record3s: java.util.List[Record3],
                                     @BeanProperty var record2Footnote: Record2Footnote, @BeanProperty var record3Cat14: Record3Cat14) {
  def this() = this(null, null, null, null, null, null)
}
