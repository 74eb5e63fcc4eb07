/*
 * Builds, on first access, a local-mode Spark session attached to the FaresAndRules-space
 * InsightEdge space, plus a JavaSparkContext wrapping the same SparkContext; getOrCreate returns
 * an already running session if one exists.
 */
package com.aa.rpt.faresAndRulesLinking

import org.apache.spark.api.java.JavaSparkContext
import org.apache.spark.sql.SparkSession
import org.insightedge.spark.context.InsightEdgeConfig
import org.insightedge.spark.implicits.all._

object GridSparkObjectsForUnitTest {

  val ieConfig: InsightEdgeConfig = new InsightEdgeConfig("FaresAndRules-space")
  val sparkSession: SparkSession = SparkSession.builder().appName(getClass.getName).master("local").insightEdgeConfig(ieConfig).getOrCreate()
  val sparkContext: JavaSparkContext = JavaSparkContext.fromSparkContext(sparkSession.sparkContext)

}
