package com.experiments.rfdbpoc

import java.time.LocalDate

import com.aa.rpt.faresAndRules.{InternationalFare, InternationalFareAndRules, Record2Footnote, Record3Cat14}
import org.apache.spark.api.java.{JavaRDD, JavaSparkContext}
import org.slf4j.LoggerFactory

/**
 * Links fares to the footnote Record 2s of their carrier and footnote and to the category 14
 * Record 3 of each footnote's table. locations holds code,country lines.
 */
class FareFootnoteLinkRDD2(fares: JavaRDD[String], footnotes: JavaRDD[String], record3Cat14: JavaRDD[String],
                           locations: JavaRDD[String], subHeader: String, airlineCode: String,
                           internationalOrDomesticIndicator: String, sparkContext: JavaSparkContext) {

  private val logger = LoggerFactory.getLogger(getClass)

  FareFootnoteLinkRDD2.footnoteRddObj = footnotes.rdd.map(Record2Footnote.parse).toJavaRDD()

  /**
   * Each fare of the indicator and airline (every airline for ALL) effective on the link date, with
   * each footnote Record 2 effective that day whose location is blank, the fare's origin or
   * destination or the country of either, and the category 14 Record 3 of its table whose last
   * travel date is not before the link date.
   */
  def link(linkDate: LocalDate): JavaRDD[InternationalFareAndRules] = {
    logger.info("sub header: " + subHeader)
    val date = linkDate.toString
    val (indicator, airline) = (internationalOrDomesticIndicator, airlineCode)
    val countries = locations.rdd.map(_.split(",")).map(f => (f(0), f(1))).collectAsMap()
    val footnoteRecord2s = FareFootnoteLinkRDD2.footnoteRddObj.rdd
      .filter(r => r.effectiveDate <= date && date <= r.discontinueDate).keyBy(r => (r.carrier, r.footnote))
    val record3Cat14s = record3Cat14.rdd.map(Record3Cat14.parse).filter(_.lastTravelDate >= date).keyBy(_.tableNo)
    fares.rdd.map(InternationalFare.parse)
      .filter(f => f.internationalOrDomesticIndicator == indicator && (airline == "ALL" || f.carrier == airline)
        && f.effectiveDate <= date && date <= f.discontinueDate)
      .keyBy(f => (f.carrier, f.footnote)).join(footnoteRecord2s).values
      .filter { case (f, r) => Set("", f.origin, f.destination, countries.getOrElse(f.origin, ""), countries.getOrElse(f.destination, "")).contains(r.location.trim) }
      .keyBy(_._2.tableNo).join(record3Cat14s)
      .map { case (_, ((fare, record2Footnote), record3)) => InternationalFareAndRules(fare, null, null, null, record2Footnote, record3) }
      .toJavaRDD()
  }
}

object FareFootnoteLinkRDD2 {

  private var footnoteRddObj: JavaRDD[Record2Footnote] = _

  /** The footnote Record 2s of the last constructed linker's footnote input. */
  def getFootnoteRddObj(): JavaRDD[Record2Footnote] = footnoteRddObj
}
