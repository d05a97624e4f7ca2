; Semantic constraints of the German tutor: each part of the student's solution (SS) must agree
; with the ideal solution (IS). The letters of a part are compared without the spaces between them.
(deftemplate SS (multislot ANSWER) (multislot ARTICLE) (multislot CASE) (multislot GENDER))
(deftemplate IS (multislot ANSWER) (multislot ARTICLE) (multislot CASE) (multislot GENDER))

(defrule answer-right
  "The answer of the solution is the answer of the ideal solution."
  (SS (ANSWER ?s $?ss))
  (IS (ANSWER ?i $?is))
  (test (eq (str-cat ?s $?ss) (str-cat ?i $?is)))
  =>
  (call (fetch FEEDBACK) addSatisfiedConstraint "answer-right"))

(defrule answer-wrong
  "The answer of the solution differs from the answer of the ideal solution."
  (SS (ANSWER ?s $?ss))
  (IS (ANSWER ?i $?is))
  (test (neq (str-cat ?s $?ss) (str-cat ?i $?is)))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "answer-right")
  (call (fetch FEEDBACK) addMessage "The adjective does not have the right ending."))

(defrule article-right
  "The article of the solution is the article of the ideal solution."
  (SS (ARTICLE ?s $?ss))
  (IS (ARTICLE ?i $?is))
  (test (eq (str-cat ?s $?ss) (str-cat ?i $?is)))
  =>
  (call (fetch FEEDBACK) addSatisfiedConstraint "article-right"))

(defrule article-wrong
  "The article of the solution differs from the article of the ideal solution."
  (SS (ARTICLE ?s $?ss))
  (IS (ARTICLE ?i $?is))
  (test (neq (str-cat ?s $?ss) (str-cat ?i $?is)))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "article-right")
  (call (fetch FEEDBACK) addMessage "The kind of article is not right."))

(defrule case-right
  "The case of the solution is the case of the ideal solution."
  (SS (CASE ?s $?ss))
  (IS (CASE ?i $?is))
  (test (eq (str-cat ?s $?ss) (str-cat ?i $?is)))
  =>
  (call (fetch FEEDBACK) addSatisfiedConstraint "case-right"))

(defrule case-wrong
  "The case of the solution differs from the case of the ideal solution."
  (SS (CASE ?s $?ss))
  (IS (CASE ?i $?is))
  (test (neq (str-cat ?s $?ss) (str-cat ?i $?is)))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "case-right")
  (call (fetch FEEDBACK) addMessage "The case is not right."))

(defrule gender-right
  "The gender of the solution is the gender of the ideal solution."
  (SS (GENDER ?s $?ss))
  (IS (GENDER ?i $?is))
  (test (eq (str-cat ?s $?ss) (str-cat ?i $?is)))
  =>
  (call (fetch FEEDBACK) addSatisfiedConstraint "gender-right"))

(defrule gender-wrong
  "The gender of the solution differs from the gender of the ideal solution."
  (SS (GENDER ?s $?ss))
  (IS (GENDER ?i $?is))
  (test (neq (str-cat ?s $?ss) (str-cat ?i $?is)))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "gender-right")
  (call (fetch FEEDBACK) addMessage "The gender is not right."))
