/*
 * Batch entry point that reads current and previous fares and rules text files, merges them into
 * one fares input and one rules input, links fares to rules as of today's date, optionally writes
 * an advance-purchase filtered view as text, and saves the full linked RDD to the InsightEdge
 * grid. File paths and switches come from the faresAndRules resource bundle. Elapsed time is
 * logged before and after the grid save.
 */
package com.aa.rpt.faresAndRulesLinking

import java.time.{Duration, LocalDate, LocalDateTime}
import java.util.ResourceBundle

import com.aa.rpt.faresAndRulesPreLinking.FaresAndRulesLinkingInputCreator
import org.apache.spark.api.java.JavaSparkContext
import org.apache.spark.sql.SparkSession
import org.insightedge.spark.context.InsightEdgeConfig
import org.insightedge.spark.implicits.all._
import org.slf4j.LoggerFactory

import scala.collection.JavaConverters._

object RunDriverScala {

  private val faresAndRulesProperties = ResourceBundle.getBundle("faresAndRules")
  private val logger = LoggerFactory.getLogger(this.getClass)
  logger.info("Completed initializing logger")
  /**
   * Captured when the object initialises, before main builds the Spark session, so logged
   * durations include session start-up.
   */
  private val start = LocalDateTime.now()

  def main(argv: Array[String]): Unit = {

      val ieConfig = new InsightEdgeConfig("FaresAndRules-space")
      val sparkSession = SparkSession.builder().appName(getClass.getName).insightEdgeConfig(ieConfig).getOrCreate()
      val sparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext)

      // Each key must exist in the bundle, or getString throws MissingResourceException before any
      // file is read.
      val faresFilename = faresAndRulesProperties.getString("faresFilename")
      val rulesFilename = faresAndRulesProperties.getString("rulesFilename")
      val outputDir = faresAndRulesProperties.getString("outputDir")
      val previousFaresFilename = faresAndRulesProperties.getString("previousFaresFilename")
      val previousRulesFilename = faresAndRulesProperties.getString("previousRulesFilename")
      val faresInputSaveDir = faresAndRulesProperties.getString("faresInputSaveDir")
      val rulesInputSaveDir = faresAndRulesProperties.getString("rulesInputSaveDir")
      val faresTextRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings(faresFilename)
      val rulesTextRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings(rulesFilename)
      val previousfaresTextRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings((previousFaresFilename))
      val previousRulesTextRdd = new com.aa.rpt.faresAndRulesLinking.SparkHelper().getRddOfStrings(previousRulesFilename)

      val inputMerger = new FaresAndRulesLinkingInputCreator(previousfaresTextRdd, previousRulesTextRdd, faresTextRdd, rulesTextRdd)
      val mergedFaresTextRdd = inputMerger.createFaresInput()
      // Rules input is record 1, 2 and 3 lines unioned together; union keeps duplicates and does
      // not shuffle.
      var mergedRulesTextRdd = inputMerger.createRecord1Input()
      mergedRulesTextRdd = inputMerger.createRecord2Input().union(mergedRulesTextRdd)
      mergedRulesTextRdd = inputMerger.createRecord3Input().union(mergedRulesTextRdd)

      val linkedFaresAndRules = new RddOfStringsFareToRulesLinker(mergedFaresTextRdd, mergedRulesTextRdd, 'I', sparkSession, sparkContext)
      val faresAndRulesRdd = linkedFaresAndRules.link(LocalDate.now())

      // Filter records by AP range and write them out as text files.
      if (java.lang.Boolean.valueOf(faresAndRulesProperties.getString("useAdvancePurchaseFilter"))) {
        // Reached only when useAdvancePurchaseFilter is "true" ignoring case. The pattern needs
        // exactly three digits from 000 to 399, so "045" passes and yields days 1 to 45, while
        // "45" fails and skips filtering; "000" gives an empty day list.
        if (faresAndRulesProperties.getString("APOutputNumberDaysFollowingStartDate").matches("[0-3][0-9][0-9]")) {
          logger.info("filtering by AP dates")
          val numberOfDays = Integer.valueOf(faresAndRulesProperties.getString("APOutputNumberDaysFollowingStartDate"))
          val rangeIntegers = (1 to numberOfDays).toList
          // The cast holds at runtime because the Scala Ints are boxed as java.lang.Integer.
          val listIntegers: java.util.List[Integer] = rangeIntegers.asJava.asInstanceOf[java.util.List[Integer]]
          linkedFaresAndRules.doAPLocationAndPerTravelDateRange(faresAndRulesRdd, listIntegers).saveAsTextFile(outputDir)
        }
      }

      logger.info("about to save to grid" + Duration.between(start, LocalDateTime.now()).toString)
      // Saves the unfiltered linked RDD, whether or not the text output ran.
      faresAndRulesRdd.rdd.saveToGrid()
      logger.info("link runtime duration: " + Duration.between(start, LocalDateTime.now()).toString)

    }
}
