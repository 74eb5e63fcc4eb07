/*
 * Checks the grid helpers in isolation on two Record 3s. The grid space is emptied before each
 * test, so saves from other tests never show up in reads.
 */
package com.aa.rpt.faresAndRulesLinking

import com.aa.rpt.faresAndRules.Record3
import org.apache.spark.sql.Encoders
import org.junit.jupiter.api.Assertions.{assertEquals, assertSame}
import org.junit.jupiter.api.{BeforeEach, Test}

import scala.collection.JavaConverters._

class GridHelpersTest {
  private val sparkSession = GridSparkObjectsForUnitTest.sparkSession
  private val sparkContext = GridSparkObjectsForUnitTest.sparkContext
  private val advancePurchase = Record3("5", "T5", "3")
  private val travelDates = Record3("14", "T1", "2000-01-01")

  @BeforeEach def clear(): Unit = DriversTest.clearGrid()

  /**
   * A save by class replaces what that class held before, while a save under a collection name is
   * kept apart. After three saves, the class reads back only travelDates and the name reads back
   * only advancePurchase.
   */
  @Test def datasetsAreReadBackByClassAndByNameAndReplacedBySave(): Unit = {
    def dataset(record: Record3) = sparkSession.createDataset(Seq(record).asJava)(Encoders.bean(classOf[Record3]))
    GridDatasetHelper.saveDatasetToGrid(dataset(advancePurchase), classOf[Record3])
    GridDatasetHelper.saveDatasetToGrid(dataset(advancePurchase), "advancePurchase")
    GridDatasetHelper.saveDatasetToGrid(dataset(travelDates), classOf[Record3])
    assertEquals(Seq(travelDates).asJava, GridDatasetHelper.readDataset(sparkSession, classOf[Record3]).collectAsList())
    assertEquals(Seq(advancePurchase).asJava, GridDatasetHelper.readDataset(sparkSession, classOf[Record3], "advancePurchase").collectAsList())
  }

  @Test def rddsAreReadBackWholeAndByWhereClause(): Unit = {
    implicit val classTag: spire.ClassTag[Record3] = GridRddHelper.getClassTag(classOf[Record3])
    GridRddHelper.saveToGrid(sparkContext.parallelize(Seq(advancePurchase, travelDates).asJava))
    assertEquals(Set(advancePurchase, travelDates), GridRddHelper.getGridRdd[Record3]().collect().asScala.toSet)
    // The where clause is Spark SQL over the bean's columns, so category = '14' keeps only
    // travelDates.
    assertEquals(Seq(travelDates), GridRddHelper.getRDDFromGridWithSQLWhereClause[Record3]("category = '14'").collect().toSeq)
  }

  @Test def transactionalSaveStoresTheRdd(): Unit = {
    new GridRddSaveToGridTransactional().saveToGridTransactional(sparkContext.parallelize(Seq(advancePurchase).asJava))
    assertEquals(Seq(advancePurchase), GridRddHelper.getGridRdd[Record3]().collect().asScala)
  }

  @Test def sparkHelperReadsFilesThroughTheSharedSession(): Unit = {
    // assertSame shows that SparkObjects hands out the very session the test helper built, so file
    // reads and grid reads share one context.
    assertSame(sparkSession, SparkObjects.sparkSession)
    // collect keeps the line order of the file.
    assertEquals(Seq("DFW,US", "LHR,GB", "JFK,US"), new SparkHelper().getRddOfStrings("data/locations.txt").collect().asScala)
  }
}
