; Syntax constraints of the German tutor: the form of the student's solution (SS), whatever its
; content. Every part that the ideal solution (IS) has must be given, and the adjective is spelt
; letter by letter.

(defrule answer-missing
  "The ideal solution has a answer, so the solution must give one too."
  (IS (ANSWER ? $?))
  (not (SS (ANSWER ? $?)))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "answer-given")
  (call (fetch FEEDBACK) addMessage "The answer is missing."))

(defrule article-missing
  "The ideal solution has a article, so the solution must give one too."
  (IS (ARTICLE ? $?))
  (not (SS (ARTICLE ? $?)))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "article-given")
  (call (fetch FEEDBACK) addMessage "The article is missing."))

(defrule case-missing
  "The ideal solution has a case, so the solution must give one too."
  (IS (CASE ? $?))
  (not (SS (CASE ? $?)))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "case-given")
  (call (fetch FEEDBACK) addMessage "The case is missing."))

(defrule gender-missing
  "The ideal solution has a gender, so the solution must give one too."
  (IS (GENDER ? $?))
  (not (SS (GENDER ? $?)))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "gender-given")
  (call (fetch FEEDBACK) addMessage "The gender is missing."))

(defrule answer-spelt
  "Each letter of the adjective stands on its own, with a space between the letters."
  (SS (ANSWER $? ?letter $?))
  (test (> (str-length ?letter) 1))
  =>
  (call (fetch FEEDBACK) addViolatedConstraint "answer-spelt")
  (call (fetch FEEDBACK) addMessage "Spell the adjective letter by letter, with a space between the letters."))
