/*
 * Batch entry point that reads fares, record 2/3 footnote, sub fare, sub footnote and location
 * text files named in the faresAndRules bundle, builds merged fares, record 2 footnote and record
 * 3 Cat14 inputs, links them with FareFootnoteLinkRDD2 as of today's date, and saves both the
 * linked RDD and a footnote RDD to the InsightEdge grid. Command-line arguments supply the
 * international or domestic indicator and an optional airline code.
 */
package com.aa.rpt.faresAndRulesLinking

import java.time.{Duration, LocalDate, LocalDateTime}
import java.util.ResourceBundle

import com.aa.rpt.faresAndRulesPreLinking.FaresAndRulesLinkingInputCreator
import com.experiments.rfdbpoc.FareFootnoteLinkRDD2
import org.apache.spark.api.java.JavaSparkContext
import org.apache.spark.sql.SparkSession
import org.insightedge.spark.context.InsightEdgeConfig
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory

object RunDriverScalaForCat14 {

  private val faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules")
  private val logger = LoggerFactory.getLogger(this.getClass)
  private val start = LocalDateTime.now()
  logger.info("Completed initializing logger")

  def main(argv: Array[String]): Unit = {
    val ieConfig = new InsightEdgeConfig("FaresAndRules-space")
    val sparkSession = SparkSession.builder().appName(getClass.getName).insightEdgeConfig(ieConfig).getOrCreate()
    val sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext)

    val faresFilename = faresAndRulesProperties.getString("faresFilename")
    val rulesFilename = faresAndRulesProperties.getString("record2record3Filename")
    val subFaresFilename = faresAndRulesProperties.getString("subFareFilename")
    val subRulesFilename = faresAndRulesProperties.getString("subRecord2record3Filename")
    val locationFilename = faresAndRulesProperties.getString("locationFilename")

    val faresRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings(faresFilename)
    val footnoteRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings(rulesFilename)
    val subFaresRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings(subFaresFilename)
    val subFootnoteRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings(subRulesFilename)
    val locationRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings(locationFilename)

    // create input for FareFootnoteLinkRDD2
    val inputMerger = new FaresAndRulesLinkingInputCreator(faresRdd, footnoteRdd, subFaresRdd, subFootnoteRdd)
    val subHeader = inputMerger.getSubHeader
    val mergedFaresTextRdd = inputMerger.createFaresInput()
    val mergedFootnoteTextRdd = inputMerger.createRecord2FootnoteInput()
    val mergedRecord3Cat14TextRdd = inputMerger.createRecord3Cat14Input()

    // the international or domestic indicator is the first arg passed in
    val internationalOrDomesticIndicator: String = argv(0)
    // argv(0) above throws ArrayIndexOutOfBoundsException when no argument is given. The airline
    // code is taken from the second argument only when exactly two are passed, so one argument, or
    // three or more, falls back to "ALL".
    var airlineCode: String = ""
    if (argv.length == 2) {
      airlineCode = argv(1)
    } else {
      airlineCode = "ALL"
    }

    // Location lines reach the linker as read, without merging; the sub header from the input
    // creator is passed through unchanged.
    val linkedFaresAndRules = new FareFootnoteLinkRDD2(mergedFaresTextRdd, mergedFootnoteTextRdd, mergedRecord3Cat14TextRdd, locationRdd, subHeader, airlineCode, internationalOrDomesticIndicator, sparkContext)
    val faresAndRulesRdd = linkedFaresAndRules.link(LocalDate.now())
    faresAndRulesRdd.rdd.saveToGrid()
    // Runs after link(); this footnote RDD comes from a static accessor on FareFootnoteLinkRDD2,
    // not from the linker instance.
    FareFootnoteLinkRDD2.getFootnoteRddObj().rdd.saveToGrid()

    // Duration counts from object initialisation, so it includes Spark session start-up and both
    // grid saves.
    logger.info("link runtime duration: " + Duration.between(start, LocalDateTime.now()).toString)

  }
}
